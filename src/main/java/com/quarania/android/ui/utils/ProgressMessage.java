/*
 * Creates a progress dialog titled and worded from strings or resource ids.
 */
package com.quarania.android.ui.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressMessage extends ProgressDialog {
	
	public ProgressMessage(Context context, int title, int message) {
		super(context);
		setTitle(title);
		// The title id is passed as is, while the message id is resolved to text first.
		setMessage(context.getString(message));
	}
	
	public ProgressMessage(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
	}
}
