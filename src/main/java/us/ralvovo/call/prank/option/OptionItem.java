/*
 * Holds one choice: the title and icon that OptionAdapter shows, and the intent that
 * OptionClickListener launches.
 */
package us.ralvovo.call.prank.option;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class OptionItem {

	public CharSequence title;
	public Drawable icon;
	public Intent intent;

}
