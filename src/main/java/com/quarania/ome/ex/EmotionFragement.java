/*
 * An empty support Fragment with only a no-argument constructor.
 */
package com.quarania.ome.ex;

import android.support.v4.app.Fragment;

public class EmotionFragement extends Fragment {

	public EmotionFragement() {

	}
}
