/*
 * Shows Address entries as checkboxes and keeps at most one checked, remembering the chosen row in
 * tempPosition. Each checkbox's view id is set to its row position, so the change listener can
 * find the previously checked box through the activity and uncheck it. getSelectPosition returns
 * that row, or -1 when nothing is chosen.
 */
package com.raldeno.service.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.raldeno.service.R;
import com.raldeno.service.entity.Address;

import java.util.List;

public class PositionAdapter extends BaseAdapter {
	/**
	 * One holder field is shared by all rows and overwritten in each getView, so it only refers to
	 * the row being bound at that moment.
	 */
	ViewHolder holder = null;
	private Activity mActivity;
	private List<Address> addresses;
	private int tempPosition = -1;

	public PositionAdapter(Activity context, List<Address> addresses) {
		mActivity = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Address getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_list_position, null);
			holder = new ViewHolder();
			holder.ckLabel = (CheckBox) convertView
					.findViewById(R.id.ck_position);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		Address address = addresses.get(position);
		holder.ckLabel.setText(address.getAddress());
		holder.ckLabel.setId(position);
		// The listener is set before setChecked below, so restoring the state of a recycled row
		// also runs it; an uncheck there leaves tempPosition, which belongs to another row.
		holder.ckLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Example: row 2 is checked and the user checks row 5; unchecking box 2 runs
					// its own listener with false, which resets tempPosition to -1, and then
					// tempPosition becomes 5. If no box with that id is found, only tempPosition
					// changes.
					if (tempPosition != -1) {
						CheckBox tempCheckBox = (CheckBox) mActivity
								.findViewById(tempPosition);
						if (tempCheckBox != null)
							tempCheckBox.setChecked(false);
					}
					tempPosition = buttonView.getId();
				} else if (buttonView.getId() == tempPosition) {
					tempPosition = -1;
				}

			}
		});
		// Checked state comes from tempPosition rather than from the recycled view, so the single
		// choice survives scrolling.
		if (position == tempPosition) {
			holder.ckLabel.setChecked(true);
		} else {
			holder.ckLabel.setChecked(false);
		}
		return convertView;

	}

	public int getSelectPosition() {
		return tempPosition;
	}

	class ViewHolder {
		CheckBox ckLabel;
	}
}
