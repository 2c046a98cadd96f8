/*
 * Notice list screen. One POST request fetches all notices into informs, and InformAdapter shows
 * that list. Tapping a row opens InformDetailsActivity with that notice's id and creation date.
 * onCreateView shows a progress, sends the request, binds the adapter and registers
 * pull-to-refresh, which sends the same request again.
 */
package com.raldeno.service.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.raldeno.service.R;
import com.raldeno.service.activty.InformDetailsActivity;
import com.raldeno.service.adapter.InformAdapter;
import com.raldeno.service.app.MyApplication;
import com.raldeno.service.entity.Inform;
import com.raldeno.service.http.HttpUrl;
import com.raldeno.service.ui.RefreshableView;
import com.raldeno.service.ui.SuccinctProgress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InformFragment extends BaseFragment {

	@ViewInject(R.id.lv_inform)
	private ListView lvInform;
	@ViewInject(R.id.motorcade_refreshable_view)
	private RefreshableView motorcadeRefreshableView;
	private InformAdapter informAdapter;
	/**
	 * The same list object is shared with informAdapter and is refilled in place, so the adapter
	 * always sees current data.
	 */
	private List<Inform> informs = new ArrayList<Inform>();
	private RequestQueue queue;
	private Inform inform;
	private Gson gson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SuccinctProgress.showSuccinctProgress(getActivity(), "加载中...",
				1, false, true);
		View view = View.inflate(getActivity(), R.layout.fragment_motorcade,
				null);
		x.view().inject(this, view);
		// This must follow inject, because lvInform is filled by inject.
		setListener();
		queue = MyApplication.getQueue();
		// 得到公共Gson
		gson = MyApplication.getGson();
		try {
			getInformList();
			// The adapter exists before any reply arrives, because Volley delivers replies on the
			// main thread after onCreateView returns.
			setAdapter();
			xiala();// 调用下拉刷新方法
		} catch (Exception e) {

		}
		return view;
	}

	private void xiala() {
		motorcadeRefreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {

					@Override
					public void onRefresh() {
						try {
							getInformList();
							// The request only sends and returns; the reply arrives later through
							// the listener. The three-second sleep just keeps the refresh header
							// visible before finishRefreshing.
							Thread.sleep(3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						motorcadeRefreshableView.finishRefreshing();
					}
				}, 6);
	}

	private void getInformList() {
		String url = HttpUrl.getInformList;
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only reqCode 1 replaces the list. Other codes, or a JSONException,
							// leave the old rows in place, and the progress is dismissed in every
							// case.
							if (jsonObject.getInt("reqCode") == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								// 刷新时替换旧数据，避免重复
								informs.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									inform = gson.fromJson(jsonArray
											.getJSONObject(i).toString(),
											Inform.class);
									informs.add(inform);
								}
								informAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						SuccinctProgress.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						SuccinctProgress.dismiss();
						toast("网络异常");
					}
				});
		queue.add(request);
	}

	private void setAdapter() {
		informAdapter = new InformAdapter(getActivity(), informs);
		lvInform.setAdapter(informAdapter);
	}

	private void setListener() {
		lvInform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						InformDetailsActivity.class);
				// position indexes informs, the same list the adapter shows, to choose the
				// notice's id and creation date.
				intent.putExtra("informId", informs.get(position).getId());
				intent.putExtra("time", informs.get(position).getCreateDate());
				startActivity(intent);
			}
		});
	}
}
