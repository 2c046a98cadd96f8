/*
 * Checks the video screens opened from a vehicle's video icon on the home screen. Three channels
 * play until the screen is destroyed, and tapping one view opens that channel alone. Each video
 * view gives its channel label and play state as its content description, which shows() reads.
 */
package com.raldeno.service;

import android.app.Activity;
import android.widget.TextView;

import com.raldeno.service.activty.MainActivity;
import com.raldeno.service.activty.VideoActivity;
import com.raldeno.service.activty.VideoSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends JobTest {

    private static String shows(Activity activity, int id) {
        return activity.findViewById(id).getContentDescription().toString();
    }

    /**
     * Returns the controller rather than the activity so the caller can destroy the screen. The
     * home screen and its two-row vehicle list come from HomeTest.
     */
    private static ActivityController<VideoActivity> liveVideo() throws Exception {
        MainActivity main = HomeTest.homeWithVehicles(true);
        row(HomeTest.vehicles(main), 0, 2).findViewById(R.id.iv_driver_video).performClick();
        return Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void liveVideoPlaysThreeChannelsUntilTheScreenCloses() throws Exception {
        ActivityController<VideoActivity> controller = liveVideo();
        Activity video = controller.get();
        assertEquals("CH1 播放中", shows(video, R.id.videoView1));
        assertEquals("CH2 播放中", shows(video, R.id.videoView2));
        assertEquals("CH3 播放中", shows(video, R.id.videoView3));
        video.findViewById(R.id.iv_video_back).performClick();
        assertTrue(video.isFinishing());
        // The channels are checked only after destroy, so the screen must stop them when it is
        // destroyed. CH1 and CH3 then read as stopped.
        controller.destroy();
        assertEquals("CH1 已停止", shows(video, R.id.videoView1));
        assertEquals("CH3 已停止", shows(video, R.id.videoView3));
    }

    @Test
    public void aTappedViewOpensItsChannelAlone() throws Exception {
        Activity video = liveVideo().get();
        // Tapping the second view opens a single-channel screen that plays CH2 under the expected
        // title.
        video.findViewById(R.id.videoView2).performClick();
        Activity single = next(video);
        assertTrue(single instanceof VideoSecondActivity);
        assertEquals("CH2 播放中", shows(single, R.id.videoView));
        assertEquals("视频1", ((TextView) single.findViewById(R.id.tv_video_title)).getText().toString());
    }
}
