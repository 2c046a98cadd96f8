/*
 * Shows Inform entries as list rows of title, time and brief, one row per entry. A row is inflated
 * and its three text views cached in a ViewHolder tag only when no recycled view is passed in.
 * Each call then passes every field and its target view to Utils.judgeValue.
 */
package com.raldeno.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.service.R;
import com.raldeno.service.entity.Inform;
import com.raldeno.service.util.Utils;

import java.util.List;

public class InformAdapter extends BaseAdapter {
	private Context context;
	private List<Inform> informs;

	public InformAdapter(Context context, List<Inform> informs) {
		this.context = context;
		this.informs = informs;
	}

	@Override
	public int getCount() {
		return informs.size();
	}

	@Override
	public Inform getItem(int position) {
		return informs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_inform_list, null);
			ViewHolder holder = new ViewHolder();
			holder.tvInformTitle = (TextView) convertView
					.findViewById(R.id.tv_inform_title);
			holder.tvInformTime = (TextView) convertView
					.findViewById(R.id.tv_inform_time);
			holder.tvInformContent = (TextView) convertView
					.findViewById(R.id.tv_inform_content);
			convertView.setTag(holder);
		}
		// A recycled view still holds text from an earlier row, so the fields are rewritten on
		// each call rather than only when the row is inflated.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (informs != null) {
			Inform inform = informs.get(position);
			Utils.judgeValue(inform.getCreateDate(), holder.tvInformTime);
			Utils.judgeValue(inform.getTitle(), holder.tvInformTitle);
			Utils.judgeValue(inform.getBrief(), holder.tvInformContent);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvInformContent, tvInformTime, tvInformTitle;
	}

}
