/*
 * Builds a yes/no dialog. The no button dismisses by default, and the caller must add the yes
 * action with setPositiveAction. confirm creates the dialog once and reuses it on later calls.
 */
package com.quarania.android.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmationMessage extends AlertDialog.Builder {

	private AlertDialog dialog;
	
	public ConfirmationMessage(Context context, int title, int messageId) {
		super(context);
		setMessage(messageId);
		setTitle(title);
		// A later call to setNegativeAction replaces this dismiss-only handler.
		setNegativeAction(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	public ConfirmationMessage(Context context, String title, String message) {
		super(context);
		setMessage(message);
		setTitle(title);
		setNegativeAction(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	public ConfirmationMessage setPositiveAction(DialogInterface.OnClickListener listener) {
		super.setPositiveButton(android.R.string.yes, listener);
		return this;
	}
	
	public ConfirmationMessage setNegativeAction(DialogInterface.OnClickListener listener) {
		super.setNegativeButton(android.R.string.no, listener);
		return this;
	}
	
	public ConfirmationMessage confirm() {
		// The first call freezes the builder's state, so buttons set afterwards are not shown.
		if(dialog == null) {
			dialog = create();
		}
		
		dialog.show();
		
		return this;
	}
}
