package com.raldeno.service.util;

import android.widget.TextView;

/**
 * Shows a server value in a TextView, or the "none" text when there is none.
 */
public class Utils {

	public static void judgeValue(String value, TextView textView) {
		// Only null and "" count as none; a blank " " is shown as it is.
		if (value == null || value.equals("")) {
			textView.setText("暂无");
		} else {
			textView.setText(value);
		}
	}

	public static void judgeNull(String value, TextView textView) {
		judgeValue(value, textView);
	}
}
