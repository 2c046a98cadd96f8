/*
 * Builds list rows from TaskFormList entries, one per entry in list order, showing order id,
 * creation time, address, goods name and a status label. A row is inflated only when no recycled
 * view is passed in, with its five text views cached in a ViewHolder tag, and the fields are
 * refilled on every call.
 */
package com.raldeno.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.service.R;
import com.raldeno.service.entity.TaskFormList;

import java.util.List;

public class UndistributedListAdapter extends BaseAdapter {
	private Context context;
	private List<TaskFormList> taskFormLists;

	public UndistributedListAdapter(Context context,
                                    List<TaskFormList> taskFormLists) {
		this.context = context;
		this.taskFormLists = taskFormLists;
	}

	@Override
	public int getCount() {
		return taskFormLists.size();
	}

	@Override
	public TaskFormList getItem(int position) {
		return taskFormLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_undistributed_list, null);
			ViewHolder holder = new ViewHolder();
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_undistributed_num);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_undistributed_time);
			holder.tvSite = (TextView) convertView
					.findViewById(R.id.tv_undistributed_site);
			holder.tvInfo = (TextView) convertView
					.findViewById(R.id.tv_undistributed_info);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_undistributed_state);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		TaskFormList taskFormList = taskFormLists.get(position);
		holder.tvNum.setText(taskFormList.getOrderId());
		holder.tvTime.setText(taskFormList.getCreateTime());
		holder.tvSite.setText(taskFormList.getAddress());
		holder.tvInfo.setText(taskFormList.getGoodsName());
		// Only status "0" sets the state text; for any other value this call leaves tvState as it
		// is. Status must be non-null for the comparison.
		if (taskFormList.getStatus().equals("0")) {
			holder.tvState.setText("待分配");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvNum, tvTime, tvSite, tvInfo, tvState;
	}

}
