/*
 * An ArrayAdapter that shows each OptionItem as an icon-and-title row from crop_image_selector,
 * reusing the recycled row view when the list supplies one.
 */
package us.ralvovo.call.prank.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import us.ralvovo.call.prank.R;

public class OptionAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	private ArrayList items;

	public OptionAdapter(Context context, ArrayList list) {
		super(context, R.layout.crop_image_selector, list);
		items = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.crop_image_selector, null);

		}

		// Reads from its own reference to the list it was given, which is the same list the
		// superclass holds.
		OptionItem item = (OptionItem) items.get(position);

		if (item != null) {
			ImageView iconView = (ImageView) convertView.findViewById(R.id.option_icon);
			iconView.setImageDrawable(item.icon);
			TextView nameView = (TextView) convertView.findViewById(R.id.option_name);
			nameView.setText(item.title);

		} else {
			// A null item gives a null row view.
			convertView = null;
		}

		return convertView;
	}
}
