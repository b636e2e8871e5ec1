/*
 * Robolectric tests drive the main activity through AppDriver: one checks the four tab labels in
 * order and the first tab's title, the other presses back on the fourth tab and checks that the
 * exit dialog finishes the activity only after the positive button.
 */
package com.fenlavan.snowstormwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenlavan.snowstormwallpaper.activity.HDWMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsFourLabelledTabsAndTheFirstScreen() {
		HDWMainActivity main = AppDriver.start();
		String[] labels = { "Downloaded", "Categories", "Built-in", "More" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], shadowOf(AppDriver.tab(main, i)).getIndicatorLabel());
		}
		Activity first = AppDriver.openTab(main, 0);
		TextView title = first.findViewById(R.id.tvCommonTitle);
		assertEquals("Downloaded", title.getText().toString());
		// getTextSize reports pixels, and the delta of 0 demands an exact match with 20.
		assertEquals(20f, title.getTextSize(), 0f);
	}

	@Test
	public void backOpensTheExitDialogWhichQuitsOnlyOnConfirm() {
		Activity more = AppDriver.openTab(AppDriver.start(), 3);
		// A true return shows the activity consumed the back key instead of passing it on.
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		// The most recently created dialog is taken to be the one that back just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(more.isFinishing());

		// Back is pressed again to raise the dialog once more before confirming.
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(more.isFinishing());
	}
}
