/*
 * Robolectric tests of the home tab, run against a local server held in the inherited server field
 * on HttpUrl.SERVER's port. They check the weather line, the banner, the vehicle rows and what
 * each row icon does. They also check how the screen handles another reply code and a network
 * failure. Tests that stop the server start one again so that later tests find it. Login state is
 * set through the same "login" preferences key that LoginActivity writes.
 */
package com.raldeno.service;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.service.activty.LocationActivity;
import com.raldeno.service.activty.LoginActivity;
import com.raldeno.service.activty.MainActivity;
import com.raldeno.service.activty.VideoActivity;
import com.raldeno.service.http.HttpUrl;
import com.raldeno.service.ui.SelectNumPopupWindow;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends JobTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * commit() makes the city readable before the screen is entered.
     */
    private static void storeCity(String city) {
        RuntimeEnvironment.getApplication().getSharedPreferences("weather", Context.MODE_PRIVATE).edit()
                .putString("city", city).commit();
    }

    static ListView vehicles(MainActivity main) {
        return (ListView) main.findViewById(R.id.lv_vehicle_info);
    }

    /** The home tab of a staff member, logged in or not, once the server has assigned trucks. */
    static MainActivity homeWithVehicles(boolean loggedIn) throws Exception {
        // Same key and file that a successful login writes, so the row icons treat the user as
        // logged in.
        if (loggedIn) {
            RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                    .putString("userId", "1").commit();
        }
        assignFirstOrder();
        MainActivity main = enter();
        // Replies arrive asynchronously, so the test waits until both assigned trucks have rows.
        await(() -> vehicles(main).getAdapter().getCount() == 2);
        return main;
    }

    @Test
    public void weatherIsForTheStoredCityWithoutItsLastCharacterElseBeijing() {
        // The stored "郑州市" drops its last character and shows as "郑州". The empty city that follows
        // falls back to "北京".
        storeCity("郑州市");
        MainActivity main = enter();
        await(() -> text(main, R.id.tv_service_wheather).equals("郑州  多云  22℃~33℃"));
        storeCity("");
        MainActivity other = enter();
        await(() -> text(other, R.id.tv_service_wheather).equals("北京  晴  18℃~30℃"));
    }

    @Test
    public void bannerShowsTheServersImagesAutoPlaysAndToastsATap() {
        MainActivity main = enter();
        Banner banner = (Banner) main.findViewById(R.id.banner);
        await(() -> banner.getChildCount() == 3);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        // Advancing the main looper by 3000 ms lets auto-play move on to the second image and hide
        // the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        banner.performClick();
        assertEquals("点击：1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAssignedTrucksOnlyBannerAndWeatherShow() {
        MainActivity main = enter();
        await(() -> ((Banner) main.findViewById(R.id.banner)).getChildCount() == 3);
        assertEquals("北京  晴  18℃~30℃", text(main, R.id.tv_service_wheather));
        // No order is assigned in this test, so the vehicle list stays empty while the banner and
        // weather load.
        assertEquals(0, vehicles(main).getAdapter().getCount());
    }

    @Test
    public void vehicleRowsShowPlateGoodsAndBothPhones() throws Exception {
        MainActivity main = homeWithVehicles(false);
        View row = row(vehicles(main), 0, 2);
        assertEquals("车牌号：豫A12345", ((TextView) row.findViewById(R.id.tv_car_number)).getText().toString());
        assertEquals("货物信息：钢材 20吨", ((TextView) row.findViewById(R.id.tv_cargo_info)).getText().toString());
        assertEquals("13800000001", ((TextView) row.findViewById(R.id.tv_driver_num1)).getText().toString());
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.tv_driver_num2)).getText().toString());
    }

    @Test
    public void anotherReplyCodeShowsNothingAndClosesTheProgress() throws Exception {
        // Frees the port so that a stub can take the same address. The stub answers every path
        // with reqCode 2.
        server.stop();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(HttpUrl.SERVER).getPort()), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"reqCode\":2,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            MainActivity main = enter();
            // A closed progress dialog shows that the reply was handled, yet neither the weather
            // nor the banner was filled.
            await(() -> ShadowAlertDialog.getLatestDialog() != null && !ShadowAlertDialog.getLatestDialog().isShowing());
            assertEquals("", text(main, R.id.tv_service_wheather));
            assertEquals(0, ((Banner) main.findViewById(R.id.banner)).getChildCount());
        } finally {
            // Puts a fresh server back on the same port for the tests that follow.
            other.stop(0);
            server = new freight.server.FreightServer(URI.create(HttpUrl.SERVER).getPort());
            server.start();
        }
    }

    @Test
    public void aNetworkErrorClosesTheProgressAndSaysSo() throws Exception {
        server.stop();
        enter();
        // With nothing listening, the request fails, and the error path must both toast and close
        // the progress dialog.
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        startServer();
    }

    @Test
    public void pullingDownReloadsTheVehicleRows() throws Exception {
        MainActivity main = enter();
        await(() -> ((Banner) main.findViewById(R.id.banner)).getChildCount() == 3);
        assignFirstOrder();
        // A 600px pull is far enough for the release to start a refresh. The 2000 ms idle lets the
        // refresh run and the header finish.
        pull(main.findViewById(R.id.scrollview), 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        await(() -> vehicles(main).getAdapter().getCount() == 2);
        // Only the hour and the colon are compared, for example "09:" from "09:59", so a minute
        // boundary between the refresh and the check does not fail the test.
        assertTrue(text(main, R.id.refresh_time).startsWith("上次刷新时间:"
                + new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()).substring(0, 3)));
    }

    @Test
    public void loggedOutRowIconsAskToLogIn() throws Exception {
        MainActivity main = homeWithVehicles(false);
        row(vehicles(main), 0, 2).findViewById(R.id.iv_driver_phone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录后可查看，确认登录吗？", shadowOf(dialog).getMessage().toString());
        // Declining must close the prompt without starting any activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        row(vehicles(main), 0, 2).findViewById(R.id.iv_driver_video).performClick();
        SecurityManager before = System.getSecurityManager();
        // checkPermission is emptied so that this manager can be installed and allows everything
        // else, while checkExit throws. Confirming the prompt is expected to end the process, and
        // the throw stops that inside the test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            fail("the app did not end itself");
        } catch (SecurityException expected) {
        } finally {
            // The earlier manager is put back even when the click did not exit.
            System.setSecurityManager(before);
        }
        // Before exiting, the app must have started LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoIconOpensLiveVideoOfAnOnlineTruckElseToasts() throws Exception {
        MainActivity main = homeWithVehicles(true);
        // Row 1's truck is offline, so its video icon only toasts. Row 0's truck is online and
        // opens VideoActivity with its plate in the title.
        row(vehicles(main), 1, 2).findViewById(R.id.iv_driver_video).performClick();
        assertEquals("当前车辆设备不在线,暂无法查看视频", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        row(vehicles(main), 0, 2).findViewById(R.id.iv_driver_video).performClick();
        Activity video = next(main);
        assertTrue(video instanceof VideoActivity);
        assertEquals("豫A12345", text(video, R.id.tv_title_truckNum));
        assertEquals("CH1 播放中", video.findViewById(R.id.videoView1).getContentDescription().toString());
    }

    @Test
    public void locationIconShowsTheTrucksPosition() throws Exception {
        MainActivity main = homeWithVehicles(true);
        row(vehicles(main), 0, 2).findViewById(R.id.iv_driver_location).performClick();
        Activity location = next(main);
        assertTrue(location instanceof LocationActivity);
        assertEquals("豫A12345\n纬度：34.7466\n经度：113.6254", text(location, R.id.tv_location));
    }

    @Test
    public void phoneIconOffersBothNumbersToCall() throws Exception {
        MainActivity main = homeWithVehicles(true);
        row(vehicles(main), 0, 2).findViewById(R.id.iv_driver_phone).performClick();
        SelectNumPopupWindow popup = (SelectNumPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup carries the co-driver's number. Tapping the driver's line dials the first
        // number directly with ACTION_CALL, and cancel closes the popup.
        assertEquals("13800000002", popup.tvCallupCopilot.getText().toString());
        popup.tvCallupDriver.performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getData().toString());
        popup.cancelBtn.performClick();
        assertFalse(popup.isShowing());
    }
}
