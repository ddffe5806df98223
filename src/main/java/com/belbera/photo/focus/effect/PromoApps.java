/*
 * Holds the data for the app-promotion grid: one icon and one Play Store package name for each
 * promoted app, matched by index.
 */
package com.belbera.photo.focus.effect;

public final class PromoApps {

	public static int[] promoIcons ={

		R.drawable.blendcollage,
		R.drawable.instasquarepic,
		R.drawable.photo_collage,
		R.drawable.coolpix,
		R.drawable.mirror_effect,
		R.drawable.magazine_collage,
		R.drawable.insta_colorsplash,
		R.drawable.facechanger,
		R.drawable.cutpaste,
		R.drawable.creativeposterfunia,
		R.drawable.retroeffect,
		R.drawable.bokeh_effect
	};
	
	/**
	 * Must keep the same order and length as promoIcons, because ShareActivity.onItemClick reads
	 * the entry at the clicked grid position.
	 */
	public static String[] promoPackages ={

		"com.belbera.blend.collage",
		"com.belbera.insta.square.pic",
		"com.fortunetechlab.photo.grid.shape.collage",
		"com.fortunetechlab.photo.collage.frame.effects.coolpix",
		"com.belbera.insta.mirror.reflection.photoeffect",
		"com.belbera.magazine.collage.maker",
		"com.belbera.photo.color.splash.effect",
		"com.fortunetechlab.funny.face.facechanger",
		"com.belbera.cut.paste.photo.effect",
		"com.belbera.creative.poster.funia",
		"com.belbera.photo.retro.grunge.effect",
		"com.belbera.waterfx.photo.effect"
	};
	
	
}
