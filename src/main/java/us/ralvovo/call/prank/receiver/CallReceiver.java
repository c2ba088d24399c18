/*
 * On any broadcast it receives, opens IncomingCallActivity in a new task and copies over all the
 * broadcast's extras.
 */
package us.ralvovo.call.prank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallReceiver extends BroadcastReceiver {
	private String activityClassName = "PrankCallSettingActivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent();
		i.setClassName("us.ralvovo.call.prank", "us.ralvovo.call.prank.IncomingCallActivity");
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(intent);
		context.startActivity(i);
	}
}
