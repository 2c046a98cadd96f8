/*
 * Feeds a list widget with rows built from a TaskFormList list, one row per entry in list order.
 * getView inflates the row layout only when no recycled view is passed in, caching its five text
 * views in a ViewHolder stored as the view's tag, then refills all of them on every call so a
 * reused row shows the current entry. The list is kept as given, not copied, so the count and rows
 * follow later changes to it.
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

public class AllocatedListAdapter extends BaseAdapter {
	private Context context;
	private List<TaskFormList> taskFormLists;

	public AllocatedListAdapter(Context context,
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
		// Ids are the positions themselves, so an id names a slot in the list, not a particular
		// task.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_allocated_list,
					null);
			ViewHolder holder = new ViewHolder();
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_allocated_num);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_allocated_time);
			holder.tvSite = (TextView) convertView
					.findViewById(R.id.tv_allocated_site);
			holder.tvInfo = (TextView) convertView
					.findViewById(R.id.tv_allocated_info);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_allocated_state);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		TaskFormList taskFormList = taskFormLists.get(position);
		holder.tvNum.setText(taskFormList.getOrderId());
		holder.tvTime.setText(taskFormList.getCreateTime());
		holder.tvSite.setText(taskFormList.getAddress());
		holder.tvInfo.setText(taskFormList.getGoodsName());
		// Status is compared as a string, so it must be non-null; "1" gets the first label and
		// every other value gets the second.
		if (taskFormList.getStatus().equals("1")) {
			holder.tvState.setText("已分配");
		} else {
			holder.tvState.setText("已完成");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvNum, tvTime, tvSite, tvInfo, tvState;
	}

}
