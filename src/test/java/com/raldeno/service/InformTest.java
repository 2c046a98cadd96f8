/*
 * Drives the notices tab of the main screen against the local server. One test opens a notice's
 * details, and the other checks that the list reloads only on a pull far enough past its header.
 * Both reach the list through notices().
 */
package com.raldeno.service;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.service.activty.InformDetailsActivity;
import com.raldeno.service.activty.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformTest extends JobTest {

    /**
     * Switches to the tab that holds the notice list. settle() then runs the main looper, so the
     * tab change and its load have taken effect before the list is read.
     */
    private static ListView notices(MainActivity main) {
        main.findViewById(R.id.ra_motorcade).performClick();
        settle();
        return (ListView) main.findViewById(R.id.lv_inform);
    }

    @Test
    public void aTappedNoticeShowsItsDetails() {
        MainActivity main = enter();
        ListView list = notices(main);
        TextView title = (TextView) row(list, 1, 2).findViewById(R.id.tv_inform_title);
        assertEquals("安全行车提醒", title.getText().toString());
        shadowOf(list).performItemClick(1);
        Activity details = next(main);
        assertTrue(details instanceof InformDetailsActivity);
        TextView detailsTitle = (TextView) details.findViewById(R.id.tv_informdetails_title);
        // The details screen fills its views from a reply, so the title is awaited rather than
        // read at once.
        await(() -> detailsTitle.getText().toString().equals("安全行车提醒"));
        assertEquals("2016-07-28", ((TextView) details.findViewById(R.id.tv_informdetails_time)).getText().toString());
        assertEquals("<p>雨季路滑，请各车辆减速慢行。</p>",
                shadowOf((android.webkit.WebView) details.findViewById(R.id.web_informdetails_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void onlyAPullPastTheHeaderReloadsTheNotices() throws Exception {
        // With the server stopped before entering, the first load fails and the list starts empty.
        // No progress dialog may stay open.
        server.stop();
        MainActivity main = enter();
        ListView list = notices(main);
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        startServer();

        // pull() moves from y=10 to y=90 for 80 pixels, which stays short of the header, so no
        // reload happens even after half a second.
        pull(list, 80);
        sleep(500);
        settle();
        assertEquals(0, list.getAdapter().getCount());

        // A 400-pixel pull passes the header. The reply fills two rows while the hint reads as
        // refreshing with the header's top margin at 0, and later the margin goes negative as the
        // header hides.
        pull(list, 400);
        await(() -> list.getAdapter().getCount() == 2);
        TextView hint = (TextView) main.findViewById(R.id.description);
        assertEquals("正在刷新…", hint.getText().toString());
        android.view.ViewGroup.MarginLayoutParams header =
                (android.view.ViewGroup.MarginLayoutParams) ((android.view.View) hint.getParent()).getLayoutParams();
        assertEquals(0, header.topMargin);
        sleep(3000);
        await(() -> header.topMargin < 0);
    }
}
