package us.ralvovo.call.prank;

import android.content.DialogInterface;

class ImageCancelListener implements DialogInterface.OnCancelListener {
	final PrankCallSettingActivity activity;
	
	ImageCancelListener(PrankCallSettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {

		if (activity.pickedImageUri != null) {
			activity.getContentResolver().delete(activity.pickedImageUri, null, null);
			activity.pickedImageUri = null;
		}
	}
}
