/*
 * Passes frame size and category unchanged to FrameAdapter, adding no behaviour.
 */
package com.quarania.ome.ex;

import android.content.Context;

public class EmotionAdapter extends FrameAdapter {
	public EmotionAdapter(Context context, int frameSize, String category) {
		super(context, frameSize, category);
	}
}
