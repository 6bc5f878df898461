package com.quarania.android.ui.listener;

/**
 * Called with the new number of children after it changes.
 */
public interface OnChildCountChanged {

	void onChanged(int childCount);
}
