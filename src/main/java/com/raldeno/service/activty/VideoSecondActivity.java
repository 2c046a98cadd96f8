/*
 * Plays one channel of a device full screen, taking the channel index from the intent. onCreate
 * reads server address, device id and channel; when address and id are both present it sets the
 * title, initializes NetClient and StartAV binds the view to that channel and starts a thread that
 * keeps refreshing it. onDestroy stops the thread and view through StopAV, then uninitializes
 * NetClient.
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

public class VideoSecondActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.videoView)
    private VideoView videoView;// 视频控件

    @ViewInject(R.id.iv_video_second_back)
    private ImageView ivVideoBack;// 返回

    @ViewInject(R.id.tv_video_title)
    private TextView tvVideoTitle;// 视频名称

    /**
     * Channel index from the intent, 0 when the extra is absent.
     */
    private int channel;
    private String sbid;
    private String videoIP;
    private UpdateViewThread mUpdateViewThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_video_second);
        x.view().inject(this);
        Intent intent = getIntent();
        videoIP = intent.getStringExtra("videoIP");
        sbid = intent.getStringExtra("sbid");
        channel = intent.getIntExtra("channel", 0);
        log("+++++++++++++++++++++++++" + channel);
        // The back button works either way; playback and the refresh thread start only when both
        // the address and the device id are non-empty.
        setListener();
        if (!videoIP.equals("") && !sbid.equals("")) {
            // The title shows the raw index, so channel 0 reads as 视频0 while the view label below
            // is CH1.
            tvVideoTitle.setText("视频" + channel);
            NetClient.Initialize();
            StartAV();
        }
    }

    // 设置监听器
    private void setListener() {
        ivVideoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_second_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        StopAV();
        NetClient.UnInitialize();
        super.onDestroy();
    }

    protected void StartAV() {
        // NetClient gets videoIP for both server arguments before the view is bound.
        NetClient.SetDirSvr(videoIP, videoIP, 6605, 0);
        // The channel index comes from the intent; channel 0 is labelled CH1.
        videoView.setViewInfo(sbid, sbid, channel, "CH" + (channel + 1));
        videoView.StartAV();
        mUpdateViewThread = new UpdateViewThread();
        mUpdateViewThread.start();
    }

    // 停止音视频数据接收
    protected void StopAV() {
        // Acts only if StartAV ran; clearing the field makes a repeat call do nothing.
        if (mUpdateViewThread != null) {
            mUpdateViewThread.setExit(true);
            mUpdateViewThread = null;
            videoView.StopAV();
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
            // Refreshes the view about every 20 ms, or just sleeps 100 ms while paused; an
            // interrupt is printed and the loop goes on, so only isExit ends it.
            while (!isExit) {
                try {
                    if (!isPause) {
                        videoView.updateView();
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
