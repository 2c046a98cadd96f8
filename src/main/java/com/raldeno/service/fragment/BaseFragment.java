package com.raldeno.service.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the tab fragments.
 */
public class BaseFragment extends Fragment {

	public void toast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the city's weather as "北京  晴  -3℃~5℃".
	 */
	public void setWheatherText(TextView textView, String city,
			String whether, String low, String high) {
		// Parts are split by two spaces; low "-3℃" and high "5℃" give "-3℃~5℃". A null part prints
		// as "null".
		textView.setText(city + "  " + whether + "  " + low + "~" + high);
	}
}
