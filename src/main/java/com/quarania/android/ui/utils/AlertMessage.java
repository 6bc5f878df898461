/*
 * Builds an alert dialog with a single positive button, titled with the error string when built
 * from a message id. alert creates the dialog on first use and shows that same dialog on later
 * calls.
 */
package com.quarania.android.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quarania.android.core.R;

public class AlertMessage extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	private AlertDialog dialog;
	
	public AlertMessage(Context context, int messageId) {
		super(context);
		setMessage(context.getString(messageId));
		setTitle(R.string.error);
		// The button's listener is this object, whose onClick does nothing; pressing the button
		// still closes the dialog.
		setPositiveAction(this);
	}
	
	public AlertMessage(Context context, String title, String message) {
		super(context);
		setMessage(message);
		setTitle(title);
		setPositiveAction(this);
	}
	
	public AlertMessage(Context context, String title) {
		super(context);
		setTitle(title);
		setPositiveAction(this);
	}
	
	public void setMessageView(View view) {
		setView(view);
	}
	
	public AlertMessage setPositiveAction(DialogInterface.OnClickListener listener) {
		super.setPositiveButton(R.string.positive_button, listener);
		return this;
	}
	
	public AlertMessage alert() {
		// Builder changes made after the first alert() do not reach the cached dialog.
		if(dialog == null) {
			dialog = create();
		}
		
		dialog.show();
		
		return this;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
