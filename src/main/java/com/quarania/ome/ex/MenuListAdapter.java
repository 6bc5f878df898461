/*
 * Inflates the row layout once per row view, reuses views the list hands back, and fills each row
 * with its menu item's icon and title. The ids come from the menu items, so a click listener
 * receives the item's own id.
 */
package com.quarania.ome.ex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarania.ome.R;

/**
 * Rows of menu items, icon and title. A row's id is its menu item's id.
 */
public class MenuListAdapter extends ArrayAdapter<MenuItem> {

	public MenuListAdapter(Context context) {
		super(context, R.layout.row);
	}

	@Override
	public long getItemId(int position) {
		// Returning the menu item id instead of the position lets a listener switch on it whatever
		// the row order.
		return getItem(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false);
		}
		MenuItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.row_icon)).setImageDrawable(item.getIcon());
		((TextView) convertView.findViewById(R.id.row_title)).setText(item.getTitle());
		return convertView;
	}
}
