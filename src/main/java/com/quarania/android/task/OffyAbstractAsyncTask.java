/*
 * Runs a task's work on a background thread and reports the outcome back on the UI thread.
 * onPreExecute shows a progress dialog when modal, and doInBackground calls run with the first
 * parameter. It hands back either run's result or the exception it threw as a plain Object.
 * onPostExecute then routes that Object to succeed or failed, which forward it to the callbacks.
 * Set the callbacks before execute, since they are read only when the task finishes.
 */
package com.quarania.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quarania.android.ui.utils.UIHelper;

public abstract class OffyAbstractAsyncTask<T extends Context, Params, Result> extends AsyncTask<Params, Integer, Object> {

	protected T context;
	/**
	 * Only created when modal is true, so modal must keep the value it had in onPreExecute or the
	 * later dismiss calls will not find a dialog.
	 */
	protected ProgressDialog dialog;
	/**
	 * Defaults used by any constructor that does not set them: this message, a modal dialog, and
	 * an alert on unhandled failure.
	 */
	protected String message = "Loading, please wait...";
	protected boolean modal = true;
	protected boolean alert = true;
	private SucceedCallback<Result> succeedCallback;
	private FailedCallback<Exception> failedCallback;

	public OffyAbstractAsyncTask(T context) {
		this.context = context;
	}
	
	public OffyAbstractAsyncTask(T context, boolean modal) {
		this.context = context;
		this.modal = modal;
	}
	
	public OffyAbstractAsyncTask(T context, boolean modal, boolean alert) {
		this.context = context;
		this.modal = modal;
		this.alert = alert;
	}
	
	public OffyAbstractAsyncTask(T context, String message) {
		this.context = context;
		this.message = message;
	}

	public OffyAbstractAsyncTask(T context, String message, boolean modal) {
		this.context = context;
		this.message = message;
		this.modal = modal;
	}
	
	public void setSucceedCallback(SucceedCallback<Result> succeedCallback) {
		this.succeedCallback = succeedCallback;
	}
	
	public void setFailedCallback(FailedCallback<Exception> failedCallback) {
		this.failedCallback = failedCallback;
	}

	@Override
	protected Object doInBackground(Params... params) {
		try {
			// Extra parameters are ignored, and with none, run receives null.
			return params.length == 0 ? run(null) : run(params[0]);
		}
		catch (Exception e) {
			// Returning the exception rather than throwing it lets it reach onPostExecute on the
			// UI thread.
			return e;
		}
	}

	@Override
	protected void onPreExecute() {
		if(modal) {
			dialog = ProgressDialog.show(context, "", message, true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// Any Exception counts as failure, even one run returned normally rather than threw.
		if (result instanceof Exception) {
			failed((Exception) result);
		}
		else {
			succeed((Result)result);
		}

		// The dialog stays up while the callback runs and closes only after it returns.
		if (modal) {
			dialog.dismiss();
		}
		
		System.gc();
	}

	/**
	 * A cancelled task gets no onPostExecute, so its dialog is dismissed here.
	 */
	@Override
	protected void onCancelled() {
		if (modal) {
			dialog.dismiss();
		}
	}

	protected abstract Result run(Params params) throws Exception;
	
	protected void succeed(Result result) {
		if(succeedCallback != null) {
			succeedCallback.succeed(result);
		}
	}
	
	/**
	 * Subclasses override this; here it always reports false.
	 */
	protected boolean checkNetworkConnection() {
		return false;
	}
	
	/**
	 * Without a failed callback, the error is printed and, unless alert is off, shown to the user.
	 */
	protected void failed(Exception exception) {
		if(failedCallback != null) {
			failedCallback.failed(exception);
		}
		else {
			exception.printStackTrace();
			if (alert) {
				UIHelper.alert(context, exception.getMessage());
			}
		}
	}
}
