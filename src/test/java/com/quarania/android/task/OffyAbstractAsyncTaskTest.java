/*
 * Tests the async task base with a task whose run echoes its parameter or throws. run happens on a
 * worker thread, then the result reaches succeed and the succeed callback on the main thread. A
 * modal task shows a progress dialog until it ends or is cancelled, and a failure goes to the
 * failed callback or, without one, to an Error alert.
 */
package com.quarania.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OffyAbstractAsyncTaskTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Records the threads and values each step sees, in order, so the tests can check where the
	 * steps ran and in what order.
	 */
	private final List<Object> seen = new ArrayList<Object>();

	/** Runs off the UI thread and fails with the given message, or gives its parameter back. */
	private class Task extends OffyAbstractAsyncTask<Activity, String, String> {
		Task(boolean modal) {
			super(activity, modal);
		}

		@Override
		protected String run(String message) throws Exception {
			seen.add(Thread.currentThread());
			if (message.startsWith("fail")) {
				throw new IllegalStateException(message);
			}
			return message;
		}
	}

	private void finish(Task task, String parameter) throws Exception {
		// get waits until run finishes on the worker thread, and idling the main looper then
		// delivers the result or failure there.
		task.execute(parameter).get();
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void runsOffTheUiThreadAndHandsTheResultToSucceedOnItWithAModalDialog() throws Exception {
		Task task = new Task(true) {
			@Override
			protected void succeed(String result) {
				seen.add(Thread.currentThread());
				super.succeed(result);
			}
		};
		task.setSucceedCallback(result -> seen.add(result));
		task.execute("done");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		task.get();
		shadowOf(activity.getMainLooper()).idle();

		// seen holds the run thread, then the succeed thread, then the callback's value, because
		// the override records before super.succeed calls the callback.
		assertNotSame(Thread.currentThread(), seen.get(0));
		assertSame(Thread.currentThread(), seen.get(1));
		assertEquals("done", seen.get(2));
		assertFalse(progress.isShowing());

		// a cancelled task closes its dialog too
		Task cancelled = new Task(true);
		cancelled.execute("cancel");
		progress = ShadowDialog.getLatestDialog();
		cancelled.get();
		// The cancel arrives after run has returned but before the looper delivers the result, so
		// the task ends through its cancelled path.
		cancelled.cancel(false);
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void aFailureGoesToTheFailedCallbackElseToAnAlert() throws Exception {
		Task task = new Task(false);
		task.setFailedCallback(exception -> seen.add(exception.getMessage()));
		finish(task, "fail with callback");
		// seen.get(0) is the worker thread that run records, so the failure message is the second
		// entry.
		assertEquals("fail with callback", seen.get(1));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		finish(new Task(false), "fail alone");
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("fail alone", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
