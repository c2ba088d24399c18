/*
 * Runs on the UI thread and shows the on-call screen's elapsedSeconds in callTimeView, formatted
 * by ContactUtils.formatDuration.
 */
package us.ralvovo.call.prank;

import us.ralvovo.call.prank.contact.ContactUtils;

class TimerTextUpdater implements Runnable {

    final OnCallTimerTask timerTask;

    TimerTextUpdater (OnCallTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        this.timerTask.activity.callTimeView.setText(ContactUtils.formatDuration(this.timerTask.activity.elapsedSeconds));
    }
}
