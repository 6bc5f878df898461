/*
 * Feeds a grid of MediaStore image ids, showing each as its thumbnail and tracking which ids the
 * user picked. Every view is tagged with its id, and selection shows as padding, 20 px when
 * selected and 8 when not, which getView, toggle and selectAll keep in step with selectedIds. The
 * chosen ids can be read as a live set or as content URIs.
 */
package com.quarania.ome.ex;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarania.android.task.OffyAbstractAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageAdaptor extends BaseAdapter {

	private Context context;
	private List<Integer> imageIds;
	private int imageSize;
	public static final String TAG = "IMAGE_TAG";

	public ImageAdaptor(Context context, List<Integer> imageIds,
			int thumbnailSelectionSize) {
		this.context = context;
		this.imageIds = imageIds;
		this.imageSize = thumbnailSelectionSize;
	}

	@Override
	public int getCount() {
		return imageIds.size();
	}

	@Override
	public Integer getItem(int position) {
		return imageIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The image id itself serves as the row id, widened to long.
		return getItem(position).intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView view;
		// A new view is created only when there is none to recycle; either way the thumbnail of
		// this position is loaded into it.
		if (convertView == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			view = (ImageView) convertView;
		}
		// The task is given the id; run fetches the MINI_KIND thumbnail through the content
		// resolver and succeed puts it on this view.
		new OffyAbstractAsyncTask<Context, Integer, Bitmap>(context, false) {

			@Override
			protected Bitmap run(Integer imageId) throws Exception {
				return MediaStore.Images.Thumbnails.getThumbnail(context
						.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
			}

			@Override
			protected void succeed(Bitmap result) {
				view.setImageBitmap(result);
			}
		}.execute(getItem(position));
		// Tagged as a boxed Long, which selectAll relies on when it casts getTag.
		view.setTag(getItemId(position));
		// A recycled view may carry the other padding, so it is reset here on every call.
		if (selectedIds.contains(getItemId(position))) {
			view.setPadding(20, 20, 20, 20);
		} else {
			view.setPadding(8, 8, 8, 8);
		}
		return view;
	}

	public void setItems(List<Integer> items) {
		this.imageIds = items;
	}

	private Set<Long> selectedIds = new HashSet<Long>();

	public void addSelectedId(long id) {
		selectedIds.add(id);
	}

	public boolean selected(long id) {
		return selectedIds.contains(id);
	}

	public void removeSelectedId(long id) {
		selectedIds.remove(id);
	}

	/**
	 * Flips one id and its view's padding together; tag should be the id set on that view.
	 */
	public void toggle(View view, long tag) {
		if (selectedIds.contains(tag)) {
			view.setPadding(8, 8, 8, 8);
			selectedIds.remove(tag);
		} else {
			view.setPadding(20, 20, 20, 20);
			selectedIds.add(tag);
		}
	}

	/**
	 * Works on one view per call, adding or removing the id in its tag according to isChecked.
	 */
	public void selectAll(View view, boolean isChecked) {
		if (isChecked) {
			selectedIds.add((Long) view.getTag());
			view.setPadding(20, 20, 20, 20);
		} else {
			selectedIds.remove((Long) view.getTag());
			view.setPadding(8, 8, 8, 8);
		}
		for (Long l : selectedIds) {
			Log.i(TAG, l.toString());
		}
	}

	public Set<Long> getSelectedImages() {
		Log.i(TAG, selectedIds.toString());
		// Returns the set itself, so changes by the caller alter the selection.
		return selectedIds;
	}

	public ArrayList<Uri> getSelectedUri() {
		ArrayList<Uri> arrayList = new ArrayList<Uri>();
		for (Long id : selectedIds) {
			Uri uri = Uri.parse("content://media/external/images/media/".concat(id.toString()));
			arrayList.add(uri);
		}
		return arrayList;
	}

	public void clearSelected() {
		selectedIds.clear();
	}
}
