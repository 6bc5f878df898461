/*
 * Holds the settings the grid fragments share: column count, click listener and category, plus the
 * adapter a subclass creates in onCreateView, so the setters must run before that.
 */
package com.quarania.ome.ex;

import android.support.v4.app.Fragment;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

public class GridFragment<T extends BaseAdapter> extends Fragment {
	/**
	 * At -1 setNumColumns is never called and the layout's own column count stands.
	 */
	protected int column = -1;
	protected OnItemClickListener onItemClickListener;
	protected T adapter;
	protected String category;

	public void setColumn(int column) {
		this.column = column;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public T getAdapter() {
		return adapter;
	}
}
