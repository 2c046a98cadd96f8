/*
 * Plays three channels of one device side by side and opens a single channel full screen when one
 * is tapped. onCreate reads the server address, device id and truck number from the intent; when
 * both address and id are present it initializes NetClient, StartAV points it at the server, binds
 * the three views to channels 0 to 2 and starts a thread that refreshes them, and then the views
 * get click listeners. onDestroy stops that thread and the views through StopAV, then
 * uninitializes NetClient.
 */
package com.raldeno.service.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.babelstar.gviewer.NetClient;
import com.babelstar.gviewer.VideoView;
import com.raldeno.service.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.videoView1)
    private VideoView videoView1;

    @ViewInject(R.id.videoView2)
    private VideoView videoView2;

    @ViewInject(R.id.videoView3)
    private VideoView videoView3;

    @ViewInject(R.id.iv_video_back)
    private ImageView ivVideoBack;// 返回

    @ViewInject(R.id.tv_title_truckNum)
    private TextView tvTitleTruckNum;// 车辆名称

    /**
     * Channel indexes 0, 1 and 2, passed both to setViewInfo and to the single-channel screen.
     */
    private static int ONE = 0;
    private static int SECOND = 1;
    private static int THIRD = 2;

    /**
     * Non-null only between StartAV and StopAV; StopAV uses it as the sign that playback was
     * started.
     */
    private UpdateViewThread mUpdateViewThread = null;
    private String videoIP;
    private String sbid;
    private String truckNum;// 车牌号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_video);
        x.view().inject(this);
        Intent intent = getIntent();
        videoIP = intent.getStringExtra("videoIP");
        sbid = intent.getStringExtra("sbid");
        truckNum = intent.getStringExtra("truckNum");
        tvTitleTruckNum.setText(truckNum);
        // The back button works either way; playback and the refresh thread start only when both
        // the address and the device id are non-empty.
        ivVideoBack.setOnClickListener(this);
        if (!videoIP.equals("") && !sbid.equals("")) {
            NetClient.Initialize();
            StartAV();
            setListener();
        }
    }

    // 设置监听器
    private void setListener() {
        videoView1.setOnClickListener(this);
        videoView2.setOnClickListener(this);
        videoView3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_back:
                finish();
                break;
            default:
                // A tap on a view opens its channel alone.
                Intent intent = new Intent(this, VideoSecondActivity.class);
                intent.putExtra("videoIP", videoIP);
                intent.putExtra("sbid", sbid);
                // Example: tapping videoView2 sends channel 1, which the next screen labels CH2.
                intent.putExtra("channel", v == videoView1 ? ONE : v == videoView2 ? SECOND : THIRD);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Views are stopped before NetClient is uninitialized.
        StopAV();
        NetClient.UnInitialize();
        super.onDestroy();
    }

    protected void StartAV() {
        NetClient.SetDirSvr(videoIP, videoIP, 6605, 0);
        videoView1.setViewInfo(sbid, sbid, ONE, "CH1");
        videoView1.StartAV();
        videoView2.setViewInfo(sbid, sbid, SECOND, "CH2");
        videoView2.StartAV();
        videoView3.setViewInfo(sbid, sbid, THIRD, "CH3");
        videoView3.StartAV();
        mUpdateViewThread = new UpdateViewThread();
        mUpdateViewThread.start();
    }

    // 停止音视频数据接收
    protected void StopAV() {
        if (mUpdateViewThread != null) {
            mUpdateViewThread.setExit(true);
            // Clearing the field makes a repeat StopAV call do nothing.
            mUpdateViewThread = null;
            videoView1.StopAV();
            videoView2.StopAV();
            videoView3.StopAV();
        }
    }

    private class UpdateViewThread extends Thread {
        /**
         * Volatile so the write made by setExit on the UI thread is seen by the loop.
         */
        private volatile boolean isExit = false;
        private boolean isPause = false;

        public void setExit(boolean isExit) {
            this.isExit = isExit;
        }

        public void setPause(boolean isPause) {
            this.isPause = isPause;
        }

        public void run() {
            // Refreshes all three views about every 20 ms, or just sleeps 100 ms while paused; an
            // interrupt is printed and the loop goes on, so only isExit ends it.
            while (!isExit) {
                try {
                    if (!isPause) {
                        videoView1.updateView();
                        videoView2.updateView();
                        videoView3.updateView();
                        Thread.sleep(20);
                    } else {
                        Thread.sleep(100);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isExit = true;
        }
    }

}
