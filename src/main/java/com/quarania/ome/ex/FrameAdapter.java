/*
 * Supplies a grid with square image cells, each showing the bitmap decoded from one file path in
 * the item list; the category is only stored for callers to read back. The list starts empty, so
 * the grid shows nothing until setItems is called. After that, that one path list drives count,
 * item and view alike.
 */
package com.quarania.ome.ex;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of frameSize by frameSize, one per frame file path of a category.
 */
public class FrameAdapter extends BaseAdapter {

	private Context context;
	private int frameSize;
	private String category;
	private List<String> items = new ArrayList<String>();

	public FrameAdapter(Context context, int frameSize, String category) {
		this.context = context;
		this.frameSize = frameSize;
		this.category = category;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setItems(List<String> items) {
		this.items = items;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow the list order and mean nothing across setItems
		// calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		// Size and scale type are set only on a new view, because a recycled convertView already
		// carries them from when it was created.
		if (view == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(frameSize, frameSize));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// decodeFile returns null for a path it can't decode, and setImageBitmap(null) then blanks
		// the cell instead of leaving a recycled cell's old image.
		view.setImageBitmap(BitmapFactory.decodeFile(getItem(position)));
		return view;
	}
}
