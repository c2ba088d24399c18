/*
 * Runs on the UI thread for ElapsedTimerTask and shows the recorder's elapsed seconds as mm:ss in
 * its time view.
 */
package us.ralvovo.call.prank;

import us.ralvovo.call.prank.contact.ContactUtils;

class ElapsedTextUpdater implements Runnable {
	final ElapsedTimerTask task;
	
	ElapsedTextUpdater(ElapsedTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.timeView.setText(ContactUtils.formatDuration(task.activity.elapsedSeconds));
	}
}
