/*
 * Shows the entries EmotionUtils returns for one category in a grid, each drawn by an
 * EmotionAdapter at the configured size. The category survives fragment recreation through the
 * saved-state bundle, and the column and click settings come from GridFragment.
 */
package com.quarania.ome.ex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quarania.ome.R;
import com.quarania.ome.utils.EmotionUtils;

import java.util.List;

public class EmotionGridFragment extends GridFragment<EmotionAdapter> {

	private int emotionSize;

	/**
	 * Read only when onCreateView builds the adapter, so it must be set before the view is
	 * created.
	 */
	public void setEmotionSize(int emotionSize) {
		this.emotionSize = emotionSize;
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
		// A restored category replaces whatever setCategory gave before recreation.
		if (savedInstanceState != null) {
			category = savedInstanceState.getString("category");
		}
		List<String> frames = EmotionUtils.getEmotions(getActivity(), category);
		adapter = new EmotionAdapter(getActivity(), emotionSize, category);
		adapter.setItems(frames);
		gridView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("category", category);
		super.onSaveInstanceState(outState);
	}
}
