/*
 * Lists task orders in two tabs that share one ListView and one backing list, taskLists. Both tabs
 * POST to the same HttpUrl.getTaskFormList endpoint. The first tab reads data.status0, and the
 * second joins data.status1 and data.status2. FLAG records the active tab, and a reply is applied
 * only if it matches FLAG at the time it arrives. A row tap opens TaskFormParticularsActivity with
 * four extras on tab 0, or OrderFormParticularsActivity with only the order id on tab 1. Switching
 * tabs clears the list, queues a new request, installs that tab's adapter and rebinds the
 * pull-to-refresh listener.
 */
package com.raldeno.service.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.raldeno.service.R;
import com.raldeno.service.adapter.AllocatedListAdapter;
import com.raldeno.service.adapter.UndistributedListAdapter;
import com.raldeno.service.app.MyApplication;
import com.raldeno.service.entity.TaskFormList;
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

public class TaskFormActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_taskform_back)
    private ImageView ivTaskformBack;
    @ViewInject(R.id.ra_distribution_way)
    private RadioButton raDistributionWay;
    @ViewInject(R.id.ra_already_distribution)
    private RadioButton raAlreadyDistribution;
    @ViewInject(R.id.lv_taskform_list)
    private ListView lvTaskformList;
    private Context context;
    private RequestQueue queue;
    private Gson gson;
    private UndistributedListAdapter undistributedListAdapter;
    private AllocatedListAdapter allocatedListAdapter;
    private TaskFormList taskList;
    /**
     * Both adapters are built over this same instance, so clearing or refilling it in place is
     * what the installed adapter shows after notifyDataSetChanged.
     */
    List<TaskFormList> taskLists = new ArrayList<TaskFormList>();
    @ViewInject(R.id.task_refreshable_view)
    private RefreshableView taskRefreshableView;
    /**
     * 0 for the undistributed tab, 1 for the allocated tab; read by both reply handlers and by the
     * item click listener.
     */
    private int FLAG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_form);
        // The progress dialog is dismissed when a reqCode 1 response arrives, on a network error or
        // on a reply that can't be read; any other code leaves it up.
        SuccinctProgress.showSuccinctProgress(TaskFormActivity.this, "加载中...",
                1, false, true);
        x.view().inject(this);
        queue = MyApplication.getQueue();
        gson = new Gson();
        context = this;
        FLAG = 0;
        // Listeners are attached only after inject has filled the view fields.
        setListener();
        // The request is only queued here, so undistributedListAdapter exists before its reply is
        // delivered on the main thread; exceptions from these three calls are caught and ignored.
        try{
            getUndistributedListData();
            setAdapter();
            refresh();
        }catch (Exception e){

        }
    }

    /**
     * Binds the pull-to-refresh listener for whichever radio button is checked when called, and
     * binds none if neither is. A RadioButton is already checked when its OnClickListener runs, so
     * calling this from onClick picks the newly chosen tab. The second argument, 3 or 4, is passed
     * to RefreshableView as given.
     */
    private void refresh() {
        //刷新未分配列表
        if(raDistributionWay.isChecked()){
            taskRefreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        getUndistributedListData();
                        // The request is asynchronous, so this fixed 2000 ms sleep, not the reply,
                        // sets how long the indicator stays before finishRefreshing.
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    taskRefreshableView.finishRefreshing();
                }
            }, 3);
        }


        //刷新已分配列表
        if(raAlreadyDistribution.isChecked()){
            taskRefreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        getAllocatedListData();
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    taskRefreshableView.finishRefreshing();
                }
            }, 4);
        }
    }


    //获取任务单未分配列表
    private void getUndistributedListData() {
        // Both tabs use this URL; the reply carries every status array and each tab picks the ones
        // it shows.
        String url = HttpUrl.getTaskFormList;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("reqCode");
                    // A reply for the other tab, sent before the switch, is dropped; each reply
                    // replaces the rows here on the main thread.
                    if (code == 1 && FLAG == 0) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // If status0 is missing this throws before the clear below, so the catch
                        // dismisses the dialog and the old rows stay.
                        JSONArray array = object.getJSONArray("status0");
                        // Clearing here, not only on a tab switch, keeps a pull-to-refresh from
                        // appending copies of the rows already shown.
                        taskLists.clear();
                        for (int i = 0; i < array.length(); i++) {
                            taskList =  gson.fromJson(array.getJSONObject(i).toString(), TaskFormList.class);
                            taskLists.add(taskList);
                        }
                        undistributedListAdapter.notifyDataSetChanged();
                        SuccinctProgress.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SuccinctProgress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SuccinctProgress.dismiss();
                toast("网络异常");
            }
        });
        queue.add(stringRequest);
    }

    private void setAdapter() {
        // Rebuilt on each switch to the first tab over the same taskLists; swapping the ListView's
        // adapter is what changes which adapter draws the rows.
        undistributedListAdapter = new UndistributedListAdapter(context,taskLists);
        lvTaskformList.setAdapter(undistributedListAdapter);

    }

    private void setListener() {
        raAlreadyDistribution.setOnClickListener(this);
        raDistributionWay.setOnClickListener(this);
        ivTaskformBack.setOnClickListener(this);
        lvTaskformList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes taskLists directly, and FLAG, not the radio state, chooses
                // the target screen.
                if(FLAG == 0){
                    // This screen receives its header values ready-made, while
                    // OrderFormParticularsActivity gets only the id and fetches the rest itself.
                    Intent intent = new Intent(context, TaskFormParticularsActivity.class);
                    intent.putExtra("orderId",taskLists.get(i).getOrderId());
                    intent.putExtra("time",taskLists.get(i).getCreateTime());
                    intent.putExtra("address",taskLists.get(i).getAddress());
                    intent.putExtra("goodsInfo",taskLists.get(i).getGoodsName());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context, OrderFormParticularsActivity.class);
                    intent.putExtra("orderId",taskLists.get(i).getOrderId());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_taskform_back:
                    finish();
                    break;
                case R.id.ra_distribution_way:
                        try {
                            // Clearing first means the new adapter starts over an empty list until
                            // the reply refills it.
                            taskLists.clear();
                            getUndistributedListData();
                            setAdapter();
                            refresh();
                            // FLAG changes only after the request is queued, yet before its reply
                            // can arrive, because Volley posts replies to the main thread after
                            // this handler returns; the reply therefore passes its FLAG check.
                            FLAG = 0;
                        }catch (Exception e){

                        }
                    break;
                case R.id.ra_already_distribution:
                    try {
                        taskLists.clear();
                        getAllocatedListData();
                        setAllocatedListAdapter();
                        refresh();
                        // Same ordering as above, with 1 matching getAllocatedListData's check.
                        FLAG = 1;
                    }catch (Exception e){

                    }
                    break;
            }
    }

    //获取任务单已分配列表
    private void getAllocatedListData() {
        String url = HttpUrl.getTaskFormList;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("reqCode");
                    // status1 rows come first, then status2 rows; for example 2 and 3 entries give
                    // 5 rows in that order.
                    if (code ==1 && FLAG == 1){
                        JSONObject object = jsonObject.getJSONObject("data");
                        JSONArray array = object.getJSONArray("status1");
                        JSONArray array1 = object.getJSONArray("status2");
                        // Both arrays are read before this clear, so if either is missing the
                        // catch runs and the old rows stay.
                        taskLists.clear();
                        for (int i = 0; i < array.length(); i++) {
                            taskList =  gson.fromJson(array.getJSONObject(i).toString(), TaskFormList.class);
                            taskLists.add(taskList);
                        }
                        for (int i = 0; i < array1.length(); i++) {
                            taskList =  gson.fromJson(array1.getJSONObject(i).toString(), TaskFormList.class);
                            taskLists.add(taskList);
                        }
                        allocatedListAdapter.notifyDataSetChanged();
                        SuccinctProgress.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SuccinctProgress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SuccinctProgress.dismiss();
                toast("网络异常");
            }
        });
        queue.add(request);
    }

    /**
     * Created only when the allocated tab is chosen, so getAllocatedListData's reply relies on
     * that click having run this first.
     */
    private void setAllocatedListAdapter() {
        allocatedListAdapter = new AllocatedListAdapter(context,taskLists);
        lvTaskformList.setAdapter(allocatedListAdapter);

    }

}
