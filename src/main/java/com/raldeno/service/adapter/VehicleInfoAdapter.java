/*
 * Shows VehicleInfoList entries as rows with a plate number, two driver phone numbers, cargo info
 * and three image buttons, and routes taps on those buttons to a Callback given at construction.
 * getView reuses recycled rows through a ViewHolder tag and refills every field on each call. The
 * adapter is the single click listener for all three images and tags each one with its row
 * position, so the callback can read the row from the tag and the button from the view's id.
 */
package com.raldeno.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.service.R;
import com.raldeno.service.entity.VehicleInfoList;
import com.raldeno.service.util.Utils;

import java.util.List;

public class VehicleInfoAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<VehicleInfoList> vehicleInfoLists;
	private Callback mCallback;

	public VehicleInfoAdapter(Context context,
							  List<VehicleInfoList> vehicleInfoLists, Callback callback) {
		this.context = context;
		this.vehicleInfoLists = vehicleInfoLists;
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return vehicleInfoLists.size();
	}

	@Override
	public VehicleInfoList getItem(int position) {
		return vehicleInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_commodity_general, null);
			ViewHolder holder = new ViewHolder();
			holder.tvCarNumber = (TextView) convertView
					.findViewById(R.id.tv_car_number);
			holder.ivDriverLocation = (ImageView) convertView
					.findViewById(R.id.iv_driver_location);
			holder.ivDriverPhone = (ImageView) convertView
					.findViewById(R.id.iv_driver_phone);
			holder.ivDriverVideo = (ImageView) convertView
					.findViewById(R.id.iv_driver_video);
			holder.tvDriverNum1 = (TextView) convertView
					.findViewById(R.id.tv_driver_num1);
			holder.tvDriverNum2 = (TextView) convertView
					.findViewById(R.id.tv_driver_num2);
			holder.tvCargoInfo = (TextView) convertView
					.findViewById(R.id.tv_cargo_info);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		VehicleInfoList vehicleInfoList = vehicleInfoLists.get(position);

		// Each phone field goes to Utils.judgeNull together with its target view, while plate and
		// cargo are handled inline just below.
		Utils.judgeNull(vehicleInfoList.getPhone1(), holder.tvDriverNum1);
		Utils.judgeNull(vehicleInfoList.getPhone2(), holder.tvDriverNum2);
		// A null plate shows only the placeholder label; otherwise a fixed prefix is joined to the
		// value, so even an empty string gets the prefix.
		if (vehicleInfoList.getTruckNum() == null) {
			holder.tvCarNumber.setText("暂无");
		} else {
			holder.tvCarNumber.setText("车牌号：" + vehicleInfoList.getTruckNum());
		}

		if (vehicleInfoList.getGoodsName() == null) {
			holder.tvCargoInfo.setText("暂无");
		} else {
			holder.tvCargoInfo.setText("货物信息：" + vehicleInfoList.getGoodsName());
		}

		// Tags are reset on each call because a recycled row would otherwise report the position
		// of the entry it showed before.
		holder.ivDriverLocation.setOnClickListener(this);
		holder.ivDriverLocation.setTag(position);

		holder.ivDriverPhone.setOnClickListener(this);
		holder.ivDriverPhone.setTag(position);

		holder.ivDriverVideo.setOnClickListener(this);
		holder.ivDriverVideo.setTag(position);

		return convertView;
	}

	class ViewHolder {
		TextView tvCarNumber, tvDriverNum1, tvDriverNum2, tvCargoInfo;
		ImageView ivDriverLocation, ivDriverPhone, ivDriverVideo;
	}

	public interface Callback {
		public void click(View v);
	}

	@Override
	public void onClick(View v) {
		// mCallback is not checked, so it must be set before any tap arrives.
		mCallback.click(v);
	}

}
