package com.quarania.android.task;

/**
 * Receives a finished task's result on the UI thread.
 */
public interface SucceedCallback<Result> {

	void succeed(Result result);
}
