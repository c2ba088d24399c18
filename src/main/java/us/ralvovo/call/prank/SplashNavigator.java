/*
 * Opens PrankCallSettingActivity and finishes the splash activity, so Back does not return to the
 * splash screen.
 */
package us.ralvovo.call.prank;

import android.content.Intent;

class SplashNavigator implements Runnable {
	final SplashScreenActivity activity;
	
	SplashNavigator(SplashScreenActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		Intent prankSettingsIntent = new Intent(activity, PrankCallSettingActivity.class);
		activity.startActivity(prankSettingsIntent);
		activity.finish();
	}
}
