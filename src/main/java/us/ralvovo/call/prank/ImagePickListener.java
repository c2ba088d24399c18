/*
 * Handles the image-source dialog. Item 0 starts the camera, sets it to write to a fixed file on
 * external storage and records that file's URI on the activity. Any other item opens the gallery
 * picker, and each path reports back under its own request code.
 */
package us.ralvovo.call.prank;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

class ImagePickListener implements DialogInterface.OnClickListener {
	final PrankCallSettingActivity activity;
	
	ImagePickListener(PrankCallSettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int which) {

		if (which == 0) {
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Every capture uses the same file name, so a new photo overwrites the previous one.
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "tmp_avatar.jpg");

			// This is stored on the activity before the launch, and ImageCancelListener reads it
			// to delete this file.
			activity.pickedImageUri = Uri.fromFile(f);
			Log.d(activity.logTag, "mImageCaptureUri :" + activity.pickedImageUri);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.pickedImageUri);

			try {
				cameraIntent.putExtra("return-data", true);
				activity.startActivityForResult(cameraIntent, activity.GET_IMAGE_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, activity.GET_IMAGE_FROM_GALLERY);
		}
	}
}
