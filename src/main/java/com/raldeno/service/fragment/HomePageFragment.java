/*
 * Home screen. One POST request brings back banner images and a weather line, and on reqCode 1
 * also a vehicle list. A logged-in user can then open a vehicle's video or location, or call its
 * drivers. onCreateView reads the city and userId from SharedPreferences, sends the request, and
 * binds the adapter over vehicleInfoLists. The response handler fills that list and bannerLists in
 * place and then notifies the adapter. A pull-down refresh repeats the same
 * request-then-setAdapter pair after a two-second delay. Row buttons call click() with the row
 * index stored in the view tag, and each action first checks that userId is set.
 */
package com.raldeno.service.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.raldeno.service.R;
import com.raldeno.service.activty.LocationActivity;
import com.raldeno.service.activty.LoginActivity;
import com.raldeno.service.activty.VideoActivity;
import com.raldeno.service.adapter.VehicleInfoAdapter;
import com.raldeno.service.app.MyApplication;
import com.raldeno.service.entity.BannerList;
import com.raldeno.service.entity.VehicleInfoList;
import com.raldeno.service.entity.Wheather;
import com.raldeno.service.http.HttpUrl;
import com.raldeno.service.ui.GlideImageLoader;
import com.raldeno.service.ui.PullDownScrollView;
import com.raldeno.service.ui.SelectNumPopupWindow;
import com.raldeno.service.ui.SuccinctProgress;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * As VehicleInfoAdapter.Callback it receives the row button clicks in click(). As RefreshListener
 * it receives pull-down events in onRefresh().
 */
public class HomePageFragment extends BaseFragment implements
		VehicleInfoAdapter.Callback, PullDownScrollView.RefreshListener {

	@ViewInject(R.id.lv_vehicle_info)
	private ListView lvVehicleInfo;

	@ViewInject(R.id.scrollview)
	private ScrollView scrollView;

	@ViewInject(R.id.tv_service_wheather)
	private TextView tvServiceWheather;

	@ViewInject(R.id.refresh_root)
	private PullDownScrollView mPullDownScrollView;

	@ViewInject(R.id.banner)
	private Banner banner;

	private RequestQueue queue;

	private SelectNumPopupWindow selectNumPopupWindow;

	/**
	 * City sent with the request and shown in the weather text. It is set once in onCreateView
	 * from the weather preferences.
	 */
	private String city;

	private Context context;

	/**
	 * Holds only the most recently parsed row; the rows that matter are the ones added to
	 * vehicleInfoLists.
	 */
	private VehicleInfoList vehicleInfoList;

	private VehicleInfoAdapter vehicleInfoAdapter;

	private List<BannerList> bannerLists = new ArrayList<BannerList>();

	/**
	 * The same list object is handed to every adapter built by setAdapter. It is cleared and
	 * refilled in place, so the adapter always sees the current rows.
	 */
	private List<VehicleInfoList> vehicleInfoLists = new ArrayList<VehicleInfoList>();

	private BannerList bannerList;

	private Wheather wheather;

	private Gson gson;

	/**
	 * A null or empty value means not logged in. In that case click() shows the login dialog
	 * instead of acting.
	 */
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_homepage,
				null);
		// The progress stays up until the response or error listener dismisses it.
		SuccinctProgress.showSuccinctProgress(getActivity(), "加载中...",
				1, false, true);
		// 初始化控件
		x.view().inject(this, view);
		// This runs after inject, which fills the @ViewInject fields; before inject,
		// mPullDownScrollView is null.
		mPullDownScrollView.setRefreshListener(this);
		// 得到公共请求队列
		queue = MyApplication.getQueue();
		// 得到公共Gson
		gson = MyApplication.getGson();
		// Stored for setAdapter, which builds the adapter with this context.
		context = getActivity();
		// 取出SharedPreferences
		city = getActivity().getSharedPreferences("weather", Context.MODE_PRIVATE).getString(
				"city", null);
		userId = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString(
				"userId", null);
		// A stored city loses its last character, so a three-character value is sent as its first
		// two. A null or empty value falls back to the fixed default city.
		if (!(city == null || city.equals(""))) {
			city = city.substring(0, city.length() - 1);
		} else {
			city = "北京";
		}
		// The request is asynchronous. Volley delivers replies on the main thread, so setAdapter
		// finishes before onResponse can call notifyDataSetChanged on the adapter.
		try {

			getBannerAndVehicleInfoList();
			setAdapter();
		} catch (Exception uee) {
			// The only checked exception in this block is UnsupportedEncodingException from
			// URLEncoder, and UTF-8 is always supported.
			uee.printStackTrace();
		}
		return view;
	}

	private void getBannerAndVehicleInfoList()
			throws UnsupportedEncodingException {
		// Both lists are emptied when the request is sent, not when the reply comes, so the screen
		// has no rows between the two.
		vehicleInfoLists.clear();
		bannerLists.clear();
		// The city is UTF-8 URL-encoded because it becomes part of the URL string that HttpUrl
		// returns.
		String url = HttpUrl.getBannerAndVehicleInfoList("2",
				URLEncoder.encode(city, "UTF-8"));
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// reqCode 0 carries banners and weather only. reqCode 1 also carries
							// the tasks array for the vehicle list. Any other code changes
							// nothing, but the progress still closes.
							if (jsonObject.getInt("reqCode") == 0) {
								// banner接口
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("data");
								JSONArray jsonArray = jsonObject2
										.getJSONArray("banner");
								// The weather comes as a JSON string inside data and is parsed
								// with the shared Gson instance.
								wheather = gson.fromJson(
										jsonObject2.getString("wheather"),
										Wheather.class);
								setWheatherText(tvServiceWheather, city,
										wheather.getWhether(),
										wheather.getLow(), wheather.getHigh());
								for (int j = 0; j < jsonArray.length(); j++) {
									bannerList = gson
											.fromJson(jsonArray.getJSONObject(j)
													.toString(),
													BannerList.class);
									bannerLists.add(bannerList);
								}
								// Called only after every banner has been added, because setBanner
								// copies bannerLists into the image list at the moment it is
								// called.
								setBanner();
							}
							if (jsonObject.getInt("reqCode") == 1) {
								// banner及车辆信息列表接口
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("data");
								JSONArray jsonArray2 = jsonObject2
										.getJSONArray("banner");
								JSONArray jsonArray = jsonObject2
										.getJSONArray("tasks");
								wheather = gson.fromJson(
										jsonObject2.getString("wheather"),
										Wheather.class);
								setWheatherText(tvServiceWheather, city,
										wheather.getWhether(),
										wheather.getLow(), wheather.getHigh());
								for (int j = 0; j < jsonArray2.length(); j++) {
									bannerList = gson.fromJson(
											jsonArray2.getJSONObject(j)
													.toString(),
											BannerList.class);
									bannerLists.add(bannerList);
								}
								setBanner();
								for (int i = 0; i < jsonArray.length(); i++) {
									vehicleInfoList = gson.fromJson(jsonArray
											.getJSONObject(i).toString(),
											VehicleInfoList.class);
									vehicleInfoLists.add(vehicleInfoList);
								}
								// The list was changed in place, so the adapter has to be told to
								// redraw.
								vehicleInfoAdapter.notifyDataSetChanged();
							}
							// A JSONException skips this line; the catch closes the progress too.
							SuccinctProgress.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							SuccinctProgress.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the progress closes and the user is told; pulling
						// down tries again.
						SuccinctProgress.dismiss();
						toast("网络异常");
					}
				});
		queue.add(request);
	}

	private void setBanner() {
		// Each image URL is a fixed server prefix plus the entry's imgSrc. An empty bannerLists
		// gives the banner an empty image list.
		String[] imageurls = new String[bannerLists.size()];
		for (int i = 0; i < bannerLists.size(); i++) {
			imageurls[i] = "http://img-host.example:8888/hotExpress/" + bannerLists.get(i).getImgSrc();
		}
		List<String> images = new ArrayList<String>(Arrays.asList(imageurls));
		// 设置banner样式
		banner.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, getScreenH(getActivity()) / 3));
		banner.setBannerStyle(5);
		// 设置图片加载器
		banner.setImageLoader(new GlideImageLoader());
		// 设置图片集合
		banner.setImages(images);
		// 设置自动轮播
		banner.isAutoPlay(true);
		// 设置轮播时间
		banner.setDelayTime(3000);
		// 设置指示器位置（当banner模式中有指示器时）
		banner.setIndicatorGravity(6);
		banner.setOnBannerClickListener(listener);
		// banner设置方法全部调用完毕时最后调用
		banner.start();

	}

	/**
	 * Tapping a banner only shows its position in a toast and logs it; nothing is opened.
	 */
	OnBannerClickListener listener = new OnBannerClickListener() {
		@Override
		public void OnBannerClick(int position) {
			Toast.makeText(getActivity(), "点击：" + position, Toast.LENGTH_SHORT)
					.show();
			Log.e("--", "" + position);
		}
	};

	/**
	 * Auto-play starts in onStart and stops in onStop, so the carousel runs only while the
	 * fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 开始轮播
		banner.startAutoPlay();
	}

	@Override
	public void onStop() {
		super.onStop();
		// 结束轮播
		banner.stopAutoPlay();
	}

	/**
	 * Each call builds a new adapter over the same vehicleInfoLists and passes this as the
	 * Callback, so row clicks come back to click().
	 */
	private void setAdapter() {
		vehicleInfoAdapter = new VehicleInfoAdapter(context, vehicleInfoLists,
				this);
		lvVehicleInfo.setAdapter(vehicleInfoAdapter);
	}

	@Override
	public void click(View v) {
		Intent intent;
		// The row index is the Integer stored in the clicked view's tag, and it indexes
		// vehicleInfoLists directly.
		switch (v.getId()) {
		case R.id.iv_driver_video:
			if (userId == null || userId.equals("")) {
				dialogLogin();
			} else {
				// Only an ol value of "1" opens VideoActivity, passing the device id, video
				// address and plate. Any other value shows a toast instead.
				if (vehicleInfoLists.get((Integer) v.getTag()).getOl()
						.equals("1")) {
					intent = new Intent(getActivity(), VideoActivity.class);
					intent.putExtra("sbid",
							vehicleInfoLists.get((Integer) v.getTag()).getSbid());
					intent.putExtra("videoIP",
							vehicleInfoLists.get((Integer) v.getTag()).getVideoIP());
					intent.putExtra("truckNum",
							vehicleInfoLists.get((Integer) v.getTag()).getTruckNum());
					startActivity(intent);
				} else {
					toast("当前车辆设备不在线,暂无法查看视频");
				}
			}
			break;
		case R.id.iv_driver_location:
			if (userId == null || userId.equals("")) {
				dialogLogin();
			} else {
				intent = new Intent(getActivity(), LocationActivity.class);
				// This case uses the extra key TruckNum with a capital T, while the video case
				// uses truckNum.
				intent.putExtra("mlat",
						vehicleInfoLists.get((Integer) v.getTag()).getMlat());
				intent.putExtra("mlng",
						vehicleInfoLists.get((Integer) v.getTag()).getMlng());
				intent.putExtra("TruckNum",
						vehicleInfoLists.get((Integer) v.getTag()).getTruckNum());
				startActivity(intent);
			}
			break;
		case R.id.iv_driver_phone:
			if (userId == null || userId.equals("")) {
				dialogLogin();
			} else {
				// A new popup is created on each click and centred over the homepage view. Its two
				// text views are then filled with phone1 and phone2, and itemsOnClick reads the
				// numbers back from them.
				selectNumPopupWindow = new SelectNumPopupWindow(getActivity(),
						itemsOnClick);
				selectNumPopupWindow.showAtLocation(
						(View) getActivity().findViewById(R.id.homepage),
						Gravity.CENTER, 0, 0);
				selectNumPopupWindow.tvCallupDriver
						.setText(vehicleInfoLists.get((Integer) v.getTag())
								.getPhone1());
				selectNumPopupWindow.tvCallupCopilot
						.setText(vehicleInfoLists.get((Integer) v.getTag())
								.getPhone2());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each call option dials whatever number the popup text shows, so click() decides which
	 * numbers are reachable. ACTION_CALL needs the call permission, and any exception it throws is
	 * caught and printed.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 拨打司机手机号
			case R.id.tv_callup_driver:
				try {
					String phone = selectNumPopupWindow.tvCallupDriver
							.getText().toString();
					Uri uri = Uri.parse("tel:" + phone);
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 拨打副司机手机号
			case R.id.tv_callup_copilot:
				try {
					String phone = selectNumPopupWindow.tvCallupCopilot
							.getText().toString();
					Uri uri = Uri.parse("tel:" + phone);
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 取消
			case R.id.cancelBtn:
				// Cancel closes the popup without placing a call.
				selectNumPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the full display height in pixels, which setBanner uses to size the banner.
	 */
	public int getScreenH(Context aty) {
		return aty.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Shown whenever userId is missing. Confirm starts LoginActivity and then calls
	 * System.exit(0); cancel only closes the dialog.
	 */
	private void dialogLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("登录后可查看，确认登录吗？");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
						System.exit(0);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		// The reload is posted two seconds later on the looper of the thread that calls onRefresh.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The refresh header closes before the reload starts, showing the time of this
				// refresh.
				mPullDownScrollView.finishRefresh("上次刷新时间:"
						+ new SimpleDateFormat("HH:mm").format(new Date()));
				try {
					getBannerAndVehicleInfoList();
					// setAdapter builds a new adapter over the list that was just cleared, so the
					// coming response notifies this new adapter.
					setAdapter();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}, 2000);
	}
}
