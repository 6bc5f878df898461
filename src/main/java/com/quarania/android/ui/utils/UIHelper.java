package com.quarania.android.ui.utils;

import android.content.Context;

import com.quarania.android.core.R;

public class UIHelper {

	/**
	 * Shows the message in an error alert whose only button closes it.
	 */
	public static void alert(Context context, String message) {
		new AlertMessage(context, context.getString(R.string.error), message).alert();
	}
}
