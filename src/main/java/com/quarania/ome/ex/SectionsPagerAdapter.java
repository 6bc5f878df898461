/*
 * Serves pager pages from a list of title and fragment pairs kept in the order addItem was called;
 * a position is simply an index into that list.
 */
package com.quarania.ome.ex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SectionsPagerAdapter<T extends Fragment> extends
		FragmentPagerAdapter {
	private List<Map.Entry<String, T>> fragments = new ArrayList<Map.Entry<String, T>>();

	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public T getItem(int position) {
		return fragments.get(position).getValue();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are shown upper-cased, so tag home appears as HOME; tags must be non-null.
		return fragments.get(position).getKey().toUpperCase();
	}

	public void addItem(String tag, Fragment fragment) {
		fragments.add(new AbstractMap.SimpleEntry(tag, fragment));
	}
}
