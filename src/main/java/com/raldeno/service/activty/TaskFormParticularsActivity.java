/*
 * Shows one order's details passed in by intent, loads that order's unloading addresses and trucks
 * from the server, and posts an assignment of the checked trucks and one checked address. onCreate
 * reads the extras, queues the load request, wires the back and assign buttons, then attaches two
 * adapters to the activity's own addresses and truckses lists; the load response fills those lists
 * and notifies the adapters. The truck grid allows many checks, kept in checkedTruckIds and
 * flattened into uploadDriverId; the address list allows one, tracked by the adapter's
 * tempPosition and mirrored in uploadAddress. Pressing assign sends whatever those two fields hold
 * at that moment.
 */
package com.raldeno.service.activty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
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
import com.raldeno.service.app.MyApplication;
import com.raldeno.service.entity.Address;
import com.raldeno.service.entity.Trucks;
import com.raldeno.service.http.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskFormParticularsActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.iv_taskformparticulars_back)
    private ImageView ivTaskformparticularsBack;
    @ViewInject(R.id.tv_service_taskform_num)
    private TextView tvServiceTaskformNum;
    @ViewInject(R.id.tv_service_taskform_time)
    private TextView tvServiceTaskformTime;
    @ViewInject(R.id.tv_service_taskform_site)
    private TextView tvServiceTaskformSite;
    @ViewInject(R.id.tv_service_taskform_info)
    private TextView tvServiceTaskformInfo;
    @ViewInject(R.id.gv_driver_list)
    private GridView gvDriverList;// 司机列表控件
    @ViewInject(R.id.lv_position_list)
    private ListView lvPositionList;// 卸货地址列表
    @ViewInject(R.id.assigning_task)
    private Button assigningTask;// 确认指派
    /**
     * Shared Volley queue taken from the application; both the load and the assign request go
     * through it.
     */
    private RequestQueue queue;
    private Gson gson;
    private String time;
    private String orderId;
    private String goodsInfo;
    private String site;
    /**
     * Holds only the most recently parsed address; the addresses list carries all of them.
     */
    private Address address;
    /**
     * The same list instance is handed to PositionAdapter, so adding here and then notifying
     * redraws the rows.
     */
    private List<Address> addresses = new ArrayList<Address>();
    private List<Trucks> truckses = new ArrayList<Trucks>();
    /**
     * Holds only the most recently parsed truck; truckses carries all of them.
     */
    private Trucks trucks;

    private Context context;

    private PositionAdapter positionAdapter;
    private TrucksAdapter trucksAdapter;

    /**
     * Text of the one checked address; null while no address is checked.
     */
    private String uploadAddress;

    /**
     * Ids of checked trucks in the order they were checked; an id is added on check and removed on
     * uncheck.
     */
    private List<String> checkedTruckIds = new ArrayList<>();
    /**
     * Comma-joined form of checkedTruckIds, rebuilt on every truck check change; null until the
     * first change, and an empty string once every truck is unchecked again.
     */
    private String uploadDriverId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_task_form_particulars);
        x.view().inject(this);
        queue = MyApplication.getQueue();
        gson = new Gson();
        context = this;
        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        orderId = intent.getStringExtra("orderId");
        goodsInfo = intent.getStringExtra("goodsInfo");
        site = intent.getStringExtra("address");
        // The request is queued before setAdapter creates the adapters, and the response handler
        // calls notifyDataSetChanged on both, so they must exist by the time the response is
        // delivered.
        getDriverAndAddress();
        setListener();
        setAdapter();
    }

    // 请求接口获得司机和卸货地址
    private void getDriverAndAddress() {
        tvServiceTaskformNum.setText(orderId);
        tvServiceTaskformTime.setText(time);
        tvServiceTaskformSite.setText(site);
        tvServiceTaskformInfo.setText(goodsInfo);
        // The order id travels in the URL built by HttpUrl; this request sends no body parameters.
        String url = HttpUrl.getDriverAndAddress(orderId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // Only reqCode 1 fills the lists; any other code leaves both empty. A
                            // missing key or malformed JSON throws JSONException, which is
                            // printed, and the lists keep whatever was added before the throw.
                            if (jsonObject.getInt("reqCode") == 1) {
                                JSONObject json = jsonObject
                                        .getJSONObject("data");
                                JSONArray jsonArray = json
                                        .getJSONArray("address");
                                JSONArray jsonTruckses = json
                                        .getJSONArray("trucks");
                                // Each array element is turned back into a JSON string and parsed
                                // by Gson into an Address.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    address = gson.fromJson(jsonArray
                                            .getJSONObject(i).toString(),
                                            Address.class);
                                    addresses.add(address);
                                }
                                // Notifying after the whole loop redraws the list once rather than
                                // per item.
                                positionAdapter.notifyDataSetChanged();

                                for (int i = 0; i < jsonTruckses.length(); i++) {
                                    trucks = gson.fromJson(jsonTruckses
                                            .getJSONObject(i).toString(),
                                            Trucks.class);
                                    truckses.add(trucks);
                                }
                                trucksAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    // Network errors are ignored here, so the lists simply stay empty.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        queue.add(stringRequest);
    }

    // 设置适配器
    private void setAdapter() {
        // Both adapters wrap the activity's own lists rather than copies, which is what lets the
        // load response fill them.
        trucksAdapter = new TrucksAdapter(context, truckses);
        gvDriverList.setAdapter(trucksAdapter);
        positionAdapter = new PositionAdapter(this, addresses);
        lvPositionList.setAdapter(positionAdapter);
    }

    // 设置监听器
    private void setListener() {
        ivTaskformparticularsBack.setOnClickListener(this);
        assigningTask.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_taskformparticulars_back:
                finish();
                break;
            case R.id.assigning_task:
                // Sends orderId, the comma-joined truck ids and the chosen address; an empty truck
                // id or address means nothing was picked for it.
                String url = HttpUrl.assigningTask;
                StringRequest stringrequest = new StringRequest(Request.Method.POST,
                        url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int reqCode = jsonObject.getInt("reqCode");
                            // Only reqCode 1 shows the success toast and closes the screen; any
                            // other code leaves it open with no message.
                            if (reqCode == 1) {
                                TaskFormParticularsActivity.this
                                        .toast("订单指派成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast; the screen stays open so the user
                        // can press assign again.
                        toast("网络异常");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("orderId", orderId);
                        map.put("truckId", uploadDriverId == null ? "" : uploadDriverId);
                        map.put("address1", uploadAddress == null ? "" : uploadAddress);
                        return map;
                    }
                };
                queue.add(stringrequest);
                break;
        }
    }

    /*
     * 装车地址适配器
     */
    public class PositionAdapter extends BaseAdapter {

        private List<Address> addresses;
        private Activity mActivity;
        /**
         * One holder per adapter, reassigned in every getView call, so it only ever refers to the
         * row being bound.
         */
        ViewHolder holder = null;
        /**
         * Row index of the checked address, -1 when none; it doubles as a checkbox view id because
         * getView sets each box's id to its position.
         */
        private int tempPosition = -1;

        public PositionAdapter(Activity context, List<Address> addresses) {
            this.mActivity = context;
            this.addresses = addresses;
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Address getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_list_position, null);
                holder = new ViewHolder();
                holder.ckLabel = (CheckBox) convertView
                        .findViewById(R.id.ck_position);
                convertView.setTag(holder);
            }

            // The tag is read on every call so a recycled row reuses its existing checkbox.
            holder = (ViewHolder) convertView.getTag();
            final Address address = addresses.get(position);

            holder.ckLabel.setText(address.getAddress());
            // The id lets the listener recover the row index and lets findViewById locate the
            // previously checked box.
            holder.ckLabel.setId(position);
            holder.ckLabel
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                // Unchecking the previous box fires its own listener, whose id
                                // equals the old tempPosition, so it briefly resets tempPosition
                                // and uploadAddress before the lines below set the new row. If
                                // that box is scrolled off and not found, only tempPosition moves.
                                if (tempPosition != -1) {
                                    CheckBox tempCheckBox = (CheckBox) mActivity
                                            .findViewById(tempPosition);
                                    if (tempCheckBox != null)
                                        tempCheckBox.setChecked(false);
                                }
                                tempPosition = buttonView.getId();
                                uploadAddress = addresses.get(tempPosition).getAddress();
                            } else if (buttonView.getId() == tempPosition) {
                                // Only the checked row's own box clears the choice; a recycled
                                // box unchecked for another row leaves it.
                                tempPosition = -1;
                                uploadAddress = null;
                            }
                        }
                    });

            // Runs after the new listener is attached, restoring the state from tempPosition so a
            // recycled box shows its new row's choice.
            if (position == tempPosition) {
                holder.ckLabel.setChecked(true);
            } else {
                holder.ckLabel.setChecked(false);
            }
            return convertView;
        }

        /**
         * Returns the checked row index, or -1 when no address is checked.
         */
        public int getSelectPosition() {
            return tempPosition;
        }

        class ViewHolder {
            CheckBox ckLabel;
        }
    }

    /*
     * 司机列表适配器
     */
    public class TrucksAdapter extends BaseAdapter {
        private Context context;
        private List<Trucks> truckses;
        ViewHolder holder = null;

        public TrucksAdapter(Context context, List<Trucks> truckses) {
            this.context = context;
            this.truckses = truckses;
        }

        @Override
        public int getCount() {
            return truckses.size();
        }

        @Override
        public Trucks getItem(int position) {
            return truckses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(this.context,
                        R.layout.item_grid_driver, null);
                holder = new ViewHolder();
                holder.ckLabel = (CheckBox) convertView
                        .findViewById(R.id.ck_driver);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            Trucks trucks = truckses.get(position);
            // The label is the truck number, while checked state is keyed by truck id.
            holder.ckLabel.setText(trucks.getTruckNum());
            // A recycled box shows whether this row's truck is checked, before it gets this row's
            // listener.
            holder.ckLabel.setOnCheckedChangeListener(null);
            holder.ckLabel.setChecked(checkedTruckIds.contains(trucks.getTruckId()));
            holder.ckLabel
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                // position is the one captured in this getView call, which matches
                                // the row the box shows because the listener is replaced on every
                                // bind.
                                checkedTruckIds.add(truckses.get(position).getTruckId());
                            } else {
                                checkedTruckIds.remove(truckses.get(position)
                                        .getTruckId());
                            }
                            // Strips the list's brackets and spaces: ["7", "12"] prints as "[7,
                            // 12]" and becomes "7,12"; an empty list gives "".
                            uploadDriverId = checkedTruckIds.toString().replace("[", "")
                                    .replace("]", "").replace(" ", "");
                        }
                    });

            return convertView;
        }

        class ViewHolder {
            CheckBox ckLabel;
        }

    }

}
