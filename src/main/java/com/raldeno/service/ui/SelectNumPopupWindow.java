/*
 * A focusable, full-width popup that offers the driver's and co-driver's numbers and a cancel
 * button. The caller fills the public text views and gets all three clicks through one listener,
 * which must tell them apart by the clicked view.
 */
package com.raldeno.service.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.service.R;

/**
 * Popup with the driver's and the co-driver's numbers and a cancel button; each hands its click to
 * the listener given.
 */
public class SelectNumPopupWindow extends PopupWindow {

	/**
	 * Public so the caller can set the numbers and read them back in the listener.
	 */
	public TextView tvCallupDriver, tvCallupCopilot;

	public View cancelBtn;

	public SelectNumPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(View.inflate(context, R.layout.layout_dialog_num, null),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		tvCallupDriver = (TextView) view.findViewById(R.id.tv_callup_driver);
		tvCallupCopilot = (TextView) view.findViewById(R.id.tv_callup_copilot);
		cancelBtn = view.findViewById(R.id.cancelBtn);
		tvCallupDriver.setOnClickListener(itemsOnClick);
		tvCallupCopilot.setOnClickListener(itemsOnClick);
		cancelBtn.setOnClickListener(itemsOnClick);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
