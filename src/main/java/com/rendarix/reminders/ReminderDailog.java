/*
 * Shows the reminder as an alert dialog over a transparent activity with no title bar, after
 * waking the screen. The wake lock taken in onCreate is held until onDestroy. The dialog callback
 * finishes the activity whichever button is pressed, and that is what leads to the lock's release.
 */
package com.rendarix.reminders;

import android.app.Activity;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.utils.AppDialogUtils;

public class ReminderDailog extends Activity {
	private PowerManager.WakeLock wakeLock;
	Ringtone ringtone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dailog_reminder);
		// The lock is acquired before the dialog is built, so the screen is on when the dialog
		// appears.
		wakeScreen();

		AppDialogUtils.setAlertDialog(ReminderDailog.this,
				getString(R.string.rendarix_text),
				getString(R.string.supplement_reminder),
				getString(android.R.string.ok), null, new AlertCallback() {
					@Override
					public void alertAction(boolean isPositive) {
						finish();
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void wakeScreen() {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isHeld check avoids releasing a lock that was never acquired or has already been
		// released.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		ringtone = null;
	}
}
