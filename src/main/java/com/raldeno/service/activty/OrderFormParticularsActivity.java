/*
 * Shows one allocated order and its rows. onCreate reads the "orderId" extra, builds the list
 * adapter over oderformParticulars and queues a POST on the application's shared Volley queue. The
 * response fills the header TextViews through setData, appends one OderformParticulars per element
 * of data.list, and then notifies the adapter. The activity is handed to the adapter as its
 * Callback. click reads a tapped view's tag as a row index and then does one of three things:
 * dials the row's first or second phone, opens LocationActivity with its coordinates, or opens
 * VideoActivity when its ol value is "1".
 */
package com.raldeno.service.activty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.raldeno.service.R;
import com.raldeno.service.adapter.OrderformParticularsAdapter;
import com.raldeno.service.app.MyApplication;
import com.raldeno.service.entity.OderformParticulars;
import com.raldeno.service.entity.OrderInfo;
import com.raldeno.service.http.HttpUrl;
import com.raldeno.service.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderFormParticularsActivity extends BaseActivity implements View.OnClickListener,OrderformParticularsAdapter.Callback{

    @ViewInject(R.id.iv_orderformparticulars_back)
    private ImageView ivOrderformparticularsBack;
    /**
     * Set to this in onCreate before setAdapter passes it to the adapter.
     */
    private Context context;
    @ViewInject(R.id.tv_orderform_num)
    private TextView tvOrderformNum;
    @ViewInject(R.id.tv_orderform_time)
    private TextView tvOrderformTime;
    @ViewInject(R.id.tv_orderform_info)
    private TextView tvOrderformInfo;
    @ViewInject(R.id.tv_orderform_site)
    private TextView tvOrderformSite;
    @ViewInject(R.id.tv_orderform_i)
    private TextView tvOrderformI;
    @ViewInject(R.id.lv_service_orderform_driverlist)
    private ListView lvServiceOrderformDriverlist;
    private RequestQueue queue;
    private Gson gson;
    /**
     * Read from the "orderId" intent extra, so it is null when the extra is absent, and it is
     * passed unchanged to HttpUrl.getAllocatedInfo.
     */
    private String orderId;
    private  OrderInfo orderInfo;
    /**
     * Holds only the most recently parsed row; the rows themselves live in oderformParticulars.
     */
    private OderformParticulars particulars;
    /**
     * The adapter is built over this list, and rows are appended to it in place, so it must stay
     * the same instance for notifyDataSetChanged to show them.
     */
    private List<OderformParticulars> oderformParticulars = new ArrayList<OderformParticulars>();
    private OrderformParticularsAdapter orderformParticularsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_order_form_particulars);
        // Fills the @ViewInject fields; it has to run after setContentView and before any of those
        // views is touched.
        x.view().inject(this);
        queue = MyApplication.getQueue();
        gson = new Gson();
        context = this;
        orderId = getIntent().getStringExtra("orderId");
        // getData only queues the request, and Volley delivers the reply later on the main thread,
        // after onCreate returns, so the adapter that setAdapter creates below already exists when
        // the reply calls notifyDataSetChanged.
        getData();
        setListener();
        setAdapter();
    }


    private void getData() {
        String url = HttpUrl.getAllocatedInfo(orderId);
        // POST with no body parameters; the order id reaches the server only through the URL built
        // from it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("reqCode");
                    // Only reqCode 1 fills the screen; any other code or a JSON parse error leaves
                    // the header and list empty with no message, a network error with a toast.
                    if (code == 1) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // The order is parsed and shown before the list is read, so a reply whose
                        // list is missing or malformed still leaves the header filled.
                        orderInfo = gson.fromJson(object.getJSONObject("order").toString(), OrderInfo.class);
                        setData();

                        // Rows are appended without clearing, since getData runs only once, from
                        // onCreate.
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            particulars =  gson.fromJson(array.getJSONObject(i).toString(), OderformParticulars.class);
                            oderformParticulars.add(particulars);
                        }
                        orderformParticularsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络异常");
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Hands each of the five order fields to Utils.judgeValue with its TextView; it is called only
     * after orderInfo has been parsed in getData.
     */
    private void setData() {
        Utils.judgeValue(orderInfo.getOrderId(),tvOrderformNum);
        Utils.judgeValue(orderInfo.getCreateDate(),tvOrderformTime);
        Utils.judgeValue(orderInfo.getGoodsName(),tvOrderformInfo);
        Utils.judgeValue(orderInfo.getAddress(),tvOrderformSite);
        Utils.judgeValue(orderInfo.getAddress1(),tvOrderformI);
    }


    private void setAdapter() {
        orderformParticularsAdapter = new OrderformParticularsAdapter(context,oderformParticulars,this);
        lvServiceOrderformDriverlist.setAdapter(orderformParticularsAdapter);
    }

    private void setListener() {
        ivOrderformparticularsBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_orderformparticulars_back:
                finish();
                break;
        }
    }
    /**
     * The view's tag must be an Integer row index into oderformParticulars; the four view ids
     * select the action.
     */
    public void click(View v){
        switch (v.getId()){
            case R.id.tv_driver://主驾驶
                try {
                    // A null or non-integer tag, an out-of-range index or a call the system
                    // refuses lands in the catch below, and the tap then does nothing.
                    String phone = oderformParticulars.get((int)v.getTag()).getPhone1();
                    // For example a phone1 of 12345 gives tel:12345, which ACTION_CALL dials
                    // directly instead of opening the dialer.
                    Uri uri = Uri.parse("tel:"+phone);
                    Intent intent = new Intent(Intent.ACTION_CALL,uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_copilot://副驾驶
                try {
                    // Same as the first case but with the row's second number.
                    String phone = oderformParticulars.get((int)v.getTag()).getPhone2();
                    Uri uri = Uri.parse("tel:"+phone);
                    Intent intent = new Intent(Intent.ACTION_CALL,uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.iv_service_car_position://车辆定位
                Intent intent = new Intent(OrderFormParticularsActivity.this,LocationActivity.class);
                // The row's coordinates travel as the extras "mlat" and "mlng".
                intent.putExtra("mlat",oderformParticulars.get((int)v.getTag()).getMlat());
                intent.putExtra("mlng",oderformParticulars.get((int)v.getTag()).getMlng());
                startActivity(intent);
                break;
            case R.id.iv_service_car_video://实时监控
                // Only an ol equal to the string "1" opens the video screen with the row's sbid
                // and videoIP; any other value shows the offline toast instead.
                if(oderformParticulars.get((int)v.getTag()).getOl().equals("1")){
                    Intent intent_video = new Intent(OrderFormParticularsActivity.this, VideoActivity.class);
                    intent_video.putExtra("sbid",oderformParticulars.get((int)v.getTag()).getSbid());
                    intent_video.putExtra("videoIP",oderformParticulars.get((int)v.getTag()).getVideoIP());
                    startActivity(intent_video);
                }else {
                    toast("当前车辆设备不在线,暂无法查看视频");
                }

                break;
            default:break;
        }

    }
}
