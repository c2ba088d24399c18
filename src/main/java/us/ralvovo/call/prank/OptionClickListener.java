/*
 * Launches the intent of the OptionItem the user taps, and the result returns to
 * PrankCallSettingActivity under GET_IMAGE_FROM_CROP.
 */
package us.ralvovo.call.prank;

import android.content.DialogInterface;

import java.util.ArrayList;

import us.ralvovo.call.prank.option.OptionItem;

class OptionClickListener implements DialogInterface.OnClickListener {
	final PrankCallSettingActivity activity;
	private final ArrayList items;
	
	OptionClickListener(PrankCallSettingActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}
	@Override
	public void onClick(DialogInterface dialog, int item) {
		// The tapped index is used directly, so items must be in the same order as the dialog
		// shows them.
		OptionItem optionItem = (OptionItem) items.get(item);
		activity.startActivityForResult(optionItem.intent, activity.GET_IMAGE_FROM_CROP);
	}
}
