/*
 * Shows one dialog from each message builder on a live activity and checks what appears: title,
 * message and button labels. It also checks that the confirmation's No closes it and that the
 * progress builder gives a progress dialog.
 */
package com.quarania.android.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Reads the latest alert, which must be showing; a button the builder didn't set reads as an
	 * empty label, so "" marks a button with no label.
	 */
	private static AlertDialog shown(String title, String message, String positive, String negative) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertEquals(positive, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(negative, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	@Test
	public void eachBuilderShowsItsTitleMessageAndButtons() {
		new AlertMessage(activity, "Oops", "Went wrong").alert();
		shown("Oops", "Went wrong", "OK", "");

		new ConfirmationMessage(activity, "Delete", "Sure?").setPositiveAction(null).confirm();
		AlertDialog confirm = shown("Delete", "Sure?", activity.getString(android.R.string.yes), activity.getString(android.R.string.no));
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's dismissal runs on the main looper, so the looper is idled before the check.
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(!confirm.isShowing());

		new InformationMessage(activity, "Saved").inform();
		shown("Information", "Saved", activity.getString(android.R.string.ok), "");

		// The option message also takes the title Information, but its buttons show the two labels
		// the caller passes instead of system ones.
		new OptionMessage(activity, "Pick one").setPositiveAction("Camera", null).setNegativeAction("Gallery", null).options();
		shown("Information", "Pick one", "Camera", "Gallery");

		new ProgressMessage(activity, "Wait", "Loading").show();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Wait", shadowOf(progress).getTitle().toString());
		assertEquals("Loading", shadowOf(progress).getMessage().toString());
	}
}
