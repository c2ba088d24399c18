/*
 * Each timer tick adds one to the on-call screen's elapsedSeconds, then posts a TimerTextUpdater
 * to the UI thread to show it.
 */
package us.ralvovo.call.prank;

import java.util.TimerTask;

public class OnCallTimerTask extends TimerTask {

    final OnCallScreenActvity activity;

    public OnCallTimerTask(OnCallScreenActvity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.elapsedSeconds = activity.elapsedSeconds + 1;
        activity.runOnUiThread(new TimerTextUpdater(this));
    }
}
