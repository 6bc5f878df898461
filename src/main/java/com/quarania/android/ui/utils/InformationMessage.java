/*
 * Builds a dialog titled with the information string and an OK button that dismisses it. A no
 * button can be added with setNegativeAction. inform creates the dialog on its first call and
 * shows the same instance on each later call.
 */
package com.quarania.android.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quarania.android.core.R;

public class InformationMessage extends AlertDialog.Builder {

	private AlertDialog dialog;
	
	public InformationMessage(Context context, int messageId) {
		super(context);
		setMessage(messageId);
		setTitle(R.string.information);
		setPositiveAction(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	public InformationMessage(Context context, String message) {
		super(context);
		setMessage(message);
		setTitle(R.string.information);
		setPositiveAction(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Replaces the default OK handler; the new listener gets the same OK label.
	 */
	public InformationMessage setPositiveAction(DialogInterface.OnClickListener listener) {
		super.setPositiveButton(android.R.string.ok, listener);
		return this;
	}
	
	public InformationMessage setNegativeAction(DialogInterface.OnClickListener listener) {
		super.setNegativeButton(android.R.string.no, listener);
		return this;
	}
	
	public InformationMessage inform() {
		// Later builder calls do not affect a dialog that has already been created.
		if(dialog == null) {
			dialog = create();
		}
		
		dialog.show();
		
		return this;
	}
}
