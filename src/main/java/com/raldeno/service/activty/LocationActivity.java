/*
 * Shows a truck's plate and position as text built from the launching intent's extras; the back
 * arrow closes it.
 */
package com.raldeno.service.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.service.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A truck's position, shown as text: the app has no map.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_position_back)
    private ImageView ivPositionBack;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        x.view().inject(this);
        Intent intent = getIntent();
        String truckNum = intent.getStringExtra("TruckNum");
        // Without TruckNum the plate line is left out. A missing mlat or mlng shows as "null",
        // since Java concatenates a null String that way. With all three extras the text is, for
        // example, "豫A12345\n纬度：34.7466\n经度：113.6254".
        tvLocation.setText((truckNum == null ? "" : truckNum + "\n") + "纬度：" + intent.getStringExtra("mlat")
                + "\n经度：" + intent.getStringExtra("mlng"));
        ivPositionBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
