/*
 * Checks the base list screen through a minimal subclass: the content view is in place before the
 * creation hook runs. Back either finishes the screen or, when the subclass asks to exit, leaves
 * it running and starts the home screen as a new task.
 */
package com.quarania.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffyAbstractListActivityTest {

	/** The caller's part: a layout, the hook and the back choice. */
	public static class Screen extends OffyAbstractListActivity<Object> {
		/**
		 * Static because Robolectric creates the activity itself, so the flag has to be set before
		 * each build to choose the Back behaviour.
		 */
		static boolean exit;
		boolean listFoundInHook;

		@Override
		public void onCreate() {
			// Finding the list here shows that the layout from getContentViewId is already set
			// when the hook is called.
			listFoundInHook = findViewById(android.R.id.list) != null;
		}

		@Override
		public int getContentViewId() {
			return android.R.layout.list_content;
		}

		@Override
		public boolean exitOnBackPressed() {
			return exit;
		}
	}

	@Test
	public void setsTheLayoutRunsTheHookAndOnBackFinishesOrGoesHome() {
		Screen.exit = false;
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertTrue(screen.listFoundInHook);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		Screen.exit = true;
		screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Comparing the whole flag set means no flag besides new-task is added.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
	}
}
