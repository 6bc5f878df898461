/*
 * Shows the frame list FrameUtils.getFrames returns for one category in a grid drawn by a
 * FrameAdapter. On save it stores both the category and the list itself. On recreation the
 * category is read back before the same bundle is handed to getFrames.
 */
package com.quarania.ome.ex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quarania.ome.R;
import com.quarania.ome.utils.FrameUtils;

import java.util.ArrayList;

public class FrameGirdFragment extends GridFragment<FrameAdapter> {
	private ArrayList<String> frames;
	private int frameSize;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.emotion_page, container,
				false);
		GridView gridView = ((GridView) rootView.findViewById(R.id.gird_view));
		gridView.setOnItemClickListener(onItemClickListener);
		if (column > -1) {
			gridView.setNumColumns(column);
		}
		if (savedInstanceState != null) {
			category = savedInstanceState.getString("category");
		}
		// The list is kept in a field so onSaveInstanceState can write it out.
		frames = FrameUtils
				.getFrames(getActivity(), savedInstanceState, category);
		adapter = new FrameAdapter(getActivity(), frameSize, category);
		adapter.setItems(frames);
		gridView.setAdapter(adapter);
		return rootView;
	}

	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("category", category);
		// Keyed per category, so category x is stored under frame-x.
		outState.putStringArrayList("frame-" + category, frames);
		super.onSaveInstanceState(outState);
	}
}
