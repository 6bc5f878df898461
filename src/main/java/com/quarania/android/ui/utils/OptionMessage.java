/*
 * Builds a dialog whose button labels and actions all come from the caller, since no constructor
 * adds a button. options creates the dialog on its first call and reuses it afterwards.
 */
package com.quarania.android.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quarania.android.core.R;

public class OptionMessage extends AlertDialog.Builder {

	private AlertDialog dialog;
	
	public OptionMessage(Context context, int messageId) {
		super(context);
		setMessage(messageId);
		setTitle(R.string.information);
	}
	
	public OptionMessage(Context context, String message) {
		super(context);
		setMessage(message);
		setTitle(R.string.information);
	}
	
	/**
	 * This form sets no title or message, only what the caller adds.
	 */
	public OptionMessage(Context context) {
		super(context);
	}
	
	public OptionMessage setPositiveAction(String action, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(action, listener);
		return this;
	}
	
	public OptionMessage setNegativeAction(String action, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(action, listener);
		return this;
	}
	
	public OptionMessage options() {
		if(dialog == null) {
			dialog = create();
		}
		
		dialog.show();
		
		return this;
	}
}
