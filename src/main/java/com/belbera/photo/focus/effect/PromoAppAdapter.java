/*
 * Supplies a grid with ImageViews that show PromoApps icons. Each item's id is its position. A
 * view handed back for reuse only has its image replaced.
 */
package com.belbera.photo.focus.effect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One icon of PromoApps.promoIcons an item, in order, so that a position also indexes
 * PromoApps.promoPackages.
 */
public class PromoAppAdapter extends BaseAdapter {

	private Context context;

	public PromoAppAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return PromoApps.promoIcons.length;
	}

	public Object getItem(int position) {
		return PromoApps.promoIcons[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view is cast back to ImageView, the only kind this getView creates.
		ImageView icon = convertView != null ? (ImageView) convertView
				: new ImageView(context);
		icon.setImageResource(PromoApps.promoIcons[position]);
		return icon;
	}
}
