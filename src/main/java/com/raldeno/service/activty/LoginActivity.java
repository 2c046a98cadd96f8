/*
 * Logs a user in: each button tap sends the phone and password as a form POST on the shared Volley
 * queue. On reqCode 1 the returned userId is written to the "login" preferences, MainActivity
 * starts and this screen closes. Any other code toasts the server's message, and a failed request
 * toasts a network error.
 */
package com.raldeno.service.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raldeno.service.R;
import com.raldeno.service.app.MyApplication;
import com.raldeno.service.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Login by phone and password; the server's user id is kept in the "login" preferences.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_service_login_phone)
    private EditText etServiceLoginPhone;
    @ViewInject(R.id.et_service_login_password)
    private EditText etServiceLoginPassword;
    @ViewInject(R.id.btn_service_login)
    private Button btnServiceLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        btnServiceLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new request is built on every tap, so repeated taps send repeated logins.
        StringRequest request = new StringRequest(Request.Method.POST, HttpUrl.login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("reqCode") == 1) {
                                // commit() writes synchronously, so the userId is stored before
                                // MainActivity starts. A reqCode-1 reply without data or userId
                                // throws here and keeps the user on this screen.
                                getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                                        .putString("userId", jsonObject.getJSONObject("data")
                                                .getString("userId")).commit();
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // finish() drops the login screen, so Back from the main screen
                                // does not come back here.
                                finish();
                            } else {
                                toast(jsonObject.getString("message"));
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("phone", etServiceLoginPhone.getText().toString());
                map.put("password", etServiceLoginPassword.getText().toString());
                return map;
            }
        };
        MyApplication.getQueue().add(request);
    }
}
