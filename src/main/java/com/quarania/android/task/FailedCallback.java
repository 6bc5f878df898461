/*
 * Receives the exception passed along when a task ends in failure.
 */
package com.quarania.android.task;

public interface FailedCallback<T extends Exception> {

	void failed(T exception);
}
