/*
 * Scrolls a single horizontal row of item views. A HorizontalScrollView holds one child, so the
 * constructor adds one LinearLayout and every item goes into that row instead.
 */
package com.quarania.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizonetalListView extends HorizontalScrollView {
	private LinearLayout linearLayout;

	public HorizonetalListView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(linearLayout);
	}

	public void addItemView(View view) {
		linearLayout.addView(view);
	}

	@Override
	public void removeAllViews() {
		// Clears only the row's items and keeps the row as the scroll view's child, so addItemView
		// still works afterwards.
		linearLayout.removeAllViews();
	}
}
