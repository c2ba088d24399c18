/*
 * When its dialog is cancelled, this listener drops the image URI held by
 * PrankCallSettingActivity. If that URI is a file: URI, as the camera branch of ImagePickListener
 * sets it, it also deletes the file.
 */
package us.ralvovo.call.prank;

import android.content.DialogInterface;

import java.io.File;

class ImageCancelListener implements DialogInterface.OnCancelListener {
	final PrankCallSettingActivity activity;
	
	ImageCancelListener(PrankCallSettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {

		if (activity.pickedImageUri != null) {
			// Only the camera's own file is deleted; a gallery pick is the user's image.
			if ("file".equals(activity.pickedImageUri.getScheme()))
				new File(activity.pickedImageUri.getPath()).delete();
			activity.pickedImageUri = null;
		}
	}
}
