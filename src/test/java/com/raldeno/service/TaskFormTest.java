/*
 * Exercises the task form screens against the local server: the unassigned and assigned tabs,
 * assigning an order, order details per truck, a server that is down, and late replies. Helpers
 * wait for a list to show an exact row count before reading it. assignFirstOrder() changes server
 * data as another app would, so expected counts shift after it.
 */
package com.raldeno.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.raldeno.service.activty.LocationActivity;
import com.raldeno.service.activty.OrderFormParticularsActivity;
import com.raldeno.service.activty.TaskFormActivity;
import com.raldeno.service.activty.TaskFormParticularsActivity;
import com.raldeno.service.activty.VideoActivity;
import com.raldeno.service.adapter.PositionAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskFormTest extends JobTest {

    /**
     * Opens the task forms the way a user does, from the main screen's order control.
     */
    static Activity taskForms() {
        Activity main = enter();
        main.findViewById(R.id.rl_order_form).performClick();
        return next(main);
    }

    /**
     * Waits until the adapter reports exactly count rows; any other count fails once await() runs
     * out after five seconds.
     */
    static ListView list(Activity activity, int id, int count) {
        ListView list = (ListView) activity.findViewById(id);
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a text from a freshly built row view with no recycled view, after the list shows count
     * rows.
     */
    static String rowText(ListView list, int position, int count, int id) {
        return ((TextView) row(list, position, count).findViewById(id)).getText().toString();
    }

    @Test
    public void bothTabsListTheirOrdersAndPullingReloads() throws Exception {
        Activity forms = taskForms();
        ListView list = list(forms, R.id.lv_taskform_list, 2);
        assertEquals("待分配", rowText(list, 0, 2, R.id.tv_undistributed_state));

        // Assigning the first order on the server moves it out of this tab. The pull reloads and
        // leaves one row, the other order.
        assignFirstOrder();
        pull(list, 400);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("201608020002", rowText(list, 0, 1, R.id.tv_undistributed_num));

        // The assigned tab then lists two orders: the one just assigned, and an older, completed
        // one.
        forms.findViewById(R.id.ra_already_distribution).performClick();
        list(forms, R.id.lv_taskform_list, 2);
        assertEquals("201608010001", rowText(list, 0, 2, R.id.tv_allocated_num));
        assertEquals("已分配", rowText(list, 0, 2, R.id.tv_allocated_state));
        assertEquals("201607200003", rowText(list, 1, 2, R.id.tv_allocated_num));
        assertEquals("已完成", rowText(list, 1, 2, R.id.tv_allocated_state));

        forms.findViewById(R.id.iv_taskform_back).performClick();
        assertTrue(forms.isFinishing());
    }

    @Test
    public void assigningSendsOneAddressAndTheCheckedTrucks() {
        Activity forms = taskForms();
        ListView orders = list(forms, R.id.lv_taskform_list, 2);
        shadowOf(orders).performItemClick(0);
        Activity particulars = next(forms);
        assertTrue(particulars instanceof TaskFormParticularsActivity);
        assertEquals("钢材 20吨", text(particulars, R.id.tv_service_taskform_info));

        ListView addresses = list(particulars, R.id.lv_position_list, 2);
        GridView trucks = (GridView) particulars.findViewById(R.id.gv_driver_list);
        // Checked state is read from laid-out children, so the test waits until both addresses and
        // all three trucks are on screen.
        await(() -> addresses.getChildCount() == 2 && trucks.getChildCount() == 3);
        CheckBox first = (CheckBox) addresses.getChildAt(0);
        CheckBox second = (CheckBox) addresses.getChildAt(1);
        // Addresses are a single choice: checking the second clears the first.
        first.performClick();
        second.performClick();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        // Trucks toggle independently, so clicks on 0, 1, 2 and 1 again leave trucks 0 and 2
        // checked.
        trucks.getChildAt(0).findViewById(R.id.ck_driver).performClick();
        trucks.getChildAt(1).findViewById(R.id.ck_driver).performClick();
        trucks.getChildAt(2).findViewById(R.id.ck_driver).performClick();
        trucks.getChildAt(1).findViewById(R.id.ck_driver).performClick();

        particulars.findViewById(R.id.assigning_task).performClick();
        await(particulars::isFinishing);
        assertEquals("订单指派成功", ShadowToast.getTextOfLatestToast());

        forms.findViewById(R.id.ra_already_distribution).performClick();
        ListView assigned = list(forms, R.id.lv_taskform_list, 2);
        shadowOf(assigned).performItemClick(0);
        Activity order = next(forms);
        // The assigned order shows the second address and two truck rows, tying the request to the
        // one chosen address and the two checked trucks.
        await(() -> text(order, R.id.tv_orderform_i).equals("开封市龙亭区"));
        ListView rows = list(order, R.id.lv_service_orderform_driverlist, 2);
        assertEquals("豫A12345", rowText(rows, 0, 2, R.id.tv_numberPlate));
        assertEquals("京C24680", rowText(rows, 1, 2, R.id.tv_numberPlate));
    }

    @Test
    public void orderDetailsCallLocateAndWatchEachTruck() throws Exception {
        // Assigning first gives the order trucks 11 and 12, the first online and the second not,
        // which decides the video results below.
        assignFirstOrder();
        Activity forms = taskForms();
        forms.findViewById(R.id.ra_already_distribution).performClick();
        shadowOf(list(forms, R.id.lv_taskform_list, 2)).performItemClick(0);
        Activity order = next(forms);
        assertTrue(order instanceof OrderFormParticularsActivity);
        ListView rows = list(order, R.id.lv_service_orderform_driverlist, 2);
        assertEquals("201608010001", text(order, R.id.tv_orderform_num));
        assertEquals("郑州市金水区仓库", text(order, R.id.tv_orderform_site));

        row(rows, 0, 2).findViewById(R.id.tv_copilot).performClick();
        // getNextStartedActivity() takes the intent off the shadow's queue, so each later check
        // sees only what the next tap started.
        Intent call = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getData().toString());

        row(rows, 1, 2).findViewById(R.id.iv_service_car_position).performClick();
        Activity location = next(order);
        assertTrue(location instanceof LocationActivity);
        assertEquals("纬度：34.6197\n经度：112.4540", text(location, R.id.tv_location));

        row(rows, 1, 2).findViewById(R.id.iv_service_car_video).performClick();
        assertEquals("当前车辆设备不在线,暂无法查看视频", ShadowToast.getTextOfLatestToast());
        // The offline truck shows a toast and starts nothing, so the queue is empty here.
        assertNull(shadowOf(order).getNextStartedActivity());
        row(rows, 0, 2).findViewById(R.id.iv_service_car_video).performClick();
        assertTrue(next(order) instanceof VideoActivity);
    }

    @Test
    public void aFailedLoadClosesTheProgressAndAFailedRefreshKeepsTheRows() throws Exception {
        Activity main = enter();
        // Stopping the server after entering makes the task forms' first load fail, and its
        // progress dialog must still close.
        server.stop();
        main.findViewById(R.id.rl_order_form).performClick();
        Activity forms = next(main);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        startServer();
        forms.findViewById(R.id.ra_distribution_way).performClick();
        ListView list = list(forms, R.id.lv_taskform_list, 2);

        // A failed refresh must leave the earlier rows in place, so tapping row 0 still starts the
        // particulars screen. Only its intent is checked, since the server is down.
        server.stop();
        pull(list, 400);
        settle();
        shadowOf(list).performItemClick(0);
        assertEquals(TaskFormParticularsActivity.class.getName(),
                shadowOf(forms).getNextStartedActivity().getComponent().getClassName());
        // Restarting lets the @After stop act on a running server, as in the other tests.
        startServer();
    }

    @Test
    public void aTabShowsOnlyTheRowsOfItsLatestReply() {
        Activity forms = taskForms();
        ListView list = list(forms, R.id.lv_taskform_list, 2);
        // Three quick tab clicks leave several loads in flight. The test waits for at least two
        // rows and lets later replies arrive, then requires exactly two. Rows kept from an older
        // reply, such as the assigned tab's one row or a second copy of these two, would make
        // three or four.
        forms.findViewById(R.id.ra_already_distribution).performClick();
        forms.findViewById(R.id.ra_distribution_way).performClick();
        forms.findViewById(R.id.ra_distribution_way).performClick();
        await(() -> list.getAdapter().getCount() >= 2);
        settle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aRecycledRowKeepsTheChosenAddressAndTrucks() {
        Activity forms = taskForms();
        shadowOf(list(forms, R.id.lv_taskform_list, 2)).performItemClick(0);
        Activity particulars = next(forms);
        ListView addresses = list(particulars, R.id.lv_position_list, 2);
        GridView trucks = (GridView) particulars.findViewById(R.id.gv_driver_list);
        await(() -> addresses.getChildCount() == 2 && trucks.getChildCount() == 3);

        // A checked row scrolls away: the list binds its view to another row (and back, for trucks).
        TaskFormParticularsActivity.PositionAdapter positions =
                (TaskFormParticularsActivity.PositionAdapter) addresses.getAdapter();
        View first = addresses.getChildAt(0);
        first.performClick();
        // Binding the checked row's view to position 1 must show it unchecked, while the adapter's
        // selection stays at 0.
        assertFalse(((CheckBox) positions.getView(1, first, addresses)).isChecked());
        assertEquals(0, positions.getSelectPosition());

        View truck = trucks.getChildAt(0);
        truck.findViewById(R.id.ck_driver).performClick();
        // The same holds for trucks: bound to position 1 the box is clear, and bound back to 0 it
        // is checked again.
        assertFalse(((CheckBox) trucks.getAdapter().getView(1, truck, trucks).findViewById(R.id.ck_driver)).isChecked());
        assertTrue(((CheckBox) trucks.getAdapter().getView(0, truck, trucks).findViewById(R.id.ck_driver)).isChecked());

        // The other PositionAdapter class, built over the same two addresses, must also keep its
        // selection when the clicked view is bound to the other row.
        PositionAdapter other = new PositionAdapter(particulars,
                Arrays.asList(positions.getItem(0), positions.getItem(1)));
        View row = other.getView(0, null, addresses);
        row.performClick();
        other.getView(1, row, addresses);
        assertEquals(0, other.getSelectPosition());
    }

    /**
     * Counts the live threads that are Volley request dispatchers.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void theTaskScreensStartNoRequestThreadsOfTheirOwn() {
        Activity main = enter();
        // Counted after entering, so any threads the main screen starts are already included. The
        // task screens, both particulars screens and a tab switch must add none.
        long before = requestThreads();
        main.findViewById(R.id.rl_order_form).performClick();
        Activity forms = next(main);
        shadowOf(list(forms, R.id.lv_taskform_list, 2)).performItemClick(0);
        next(forms);
        forms.findViewById(R.id.ra_already_distribution).performClick();
        // Without an assignment, the assigned tab has one row.
        shadowOf(list(forms, R.id.lv_taskform_list, 1)).performItemClick(0);
        next(forms);
        assertEquals(before, requestThreads());
    }
}
