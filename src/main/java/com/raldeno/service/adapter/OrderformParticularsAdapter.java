/*
 * Lists OderformParticulars entries as rows of plate number and two phone fields, with two image
 * buttons, and passes taps back to a Callback given at construction. The adapter itself is the
 * click listener for both phone texts and both images. Each of these views is tagged with its row
 * position, so the single onClick can hand the view on and the callback can tell the row by the
 * tag and the control by the view's id.
 */
package com.raldeno.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.service.R;
import com.raldeno.service.entity.OderformParticulars;

import java.util.List;

public class OrderformParticularsAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	/**
	 * Package-private, unlike the other fields, so classes in this package can reach the list
	 * directly.
	 */
	List<OderformParticulars> oderformParticulars;
	private Callback mCallback;

	public OrderformParticularsAdapter(Context context,
                                       List<OderformParticulars> oderformParticulars,
                                       Callback callback) {
		this.context = context;
		this.oderformParticulars = oderformParticulars;
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return oderformParticulars.size();
	}

	@Override
	public OderformParticulars getItem(int position) {
		return oderformParticulars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_orderform_particulars, null);
			ViewHolder holder = new ViewHolder();
			holder.tvNumberPlate = (TextView) convertView
					.findViewById(R.id.tv_numberPlate);
			holder.tvDriver = (TextView) convertView
					.findViewById(R.id.tv_driver);
			holder.tvCopilot = (TextView) convertView
					.findViewById(R.id.tv_copilot);
			holder.ivServiceCarPosition = (ImageView) convertView
					.findViewById(R.id.iv_service_car_position);
			holder.ivServiceCarVideo = (ImageView) convertView
					.findViewById(R.id.iv_service_car_video);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		OderformParticulars oderformParticular = oderformParticulars
				.get(position);
		holder.tvNumberPlate.setText(oderformParticular.getTruckNum());
		holder.tvDriver.setText(oderformParticular.getPhone1());
		holder.tvCopilot.setText(oderformParticular.getPhone2());

		// Listener and tag are set on every call, not only at inflation, because a recycled row
		// still carries the position of the entry it showed before.
		holder.ivServiceCarPosition.setOnClickListener(this);
		holder.ivServiceCarPosition.setTag(position);

		holder.ivServiceCarVideo.setOnClickListener(this);
		holder.ivServiceCarVideo.setTag(position);

		holder.tvDriver.setOnClickListener(this);
		holder.tvDriver.setTag(position);

		holder.tvCopilot.setOnClickListener(this);
		holder.tvCopilot.setTag(position);
		return convertView;
	}

	class ViewHolder {
		TextView tvNumberPlate, tvDriver, tvCopilot;
		ImageView ivServiceCarPosition, ivServiceCarVideo;
	}

	public interface Callback {
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		// Forwards the tapped view unchanged; mCallback is not checked, so it must be non-null or
		// any tap throws.
		mCallback.click(v);
	}

}
