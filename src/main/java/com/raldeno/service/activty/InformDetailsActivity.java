/*
 * Shows one notice. The time comes straight from the launching intent, while the title and HTML
 * body come from a POST on the shared Volley queue, with the intent's informId in the URL. Only a
 * reply whose reqCode is 1 changes the screen; JSON errors are only printed.
 */
package com.raldeno.service.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raldeno.service.R;
import com.raldeno.service.app.MyApplication;
import com.raldeno.service.http.HttpUrl;
import com.raldeno.service.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One notice: its title and time, and its HTML content fetched from the server.
 */
public class InformDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_informdetails_back)
    private ImageView ivInformdetailsBack;
    @ViewInject(R.id.tv_informdetails_title)
    private TextView tvInformdetailsTitle;
    @ViewInject(R.id.tv_informdetails_time)
    private TextView tvInformdetailsTime;
    @ViewInject(R.id.web_informdetails_content)
    private WebView webInformdetailsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_details);
        x.view().inject(this);
        Intent intent = getIntent();
        // An empty or missing time shows the "none" text instead of a blank.
        Utils.judgeValue(intent.getStringExtra("time"), tvInformdetailsTime);
        ivInformdetailsBack.setOnClickListener(this);
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpUrl.getInformDetails(intent.getStringExtra("informId")),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("reqCode") == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Utils.judgeValue(data.getString("title"), tvInformdetailsTitle);
                                // A null base URL loads the body as plain HTML data. The title is
                                // set first, so a reply that lacks content still shows its title
                                // before the JSONException.
                                webInformdetailsContent.loadDataWithBaseURL(null,
                                        data.getString("content"), "text/html", "UTF-8", null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request leaves the title and body as they are laid out.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        MyApplication.getQueue().add(request);
    }

    /**
     * The back arrow is the only view given this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
