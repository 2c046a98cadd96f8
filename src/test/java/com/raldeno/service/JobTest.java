package com.raldeno.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.raldeno.service.activty.MainActivity;
import com.raldeno.service.http.HttpUrl;

import freight.server.FreightServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher against the freight server stand-in, started anew for each test
 * on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    static {
        // An existing server.url is kept. Otherwise port 0 lets the system pick a free port, and
        // the socket is closed at once so that each test's server can bind that port for the rest
        // of the run.
        if (System.getProperty("server.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/hotExpress/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Without keep-alive, no request reuses a pooled connection to a server that has been
        // stopped and started again since.
        System.setProperty("http.keepAlive", "false");
    }

    protected FreightServer server;

    @Before
    public void startServer() throws IOException {
        // The port comes from HttpUrl.SERVER, so the app and post() reach this server. Tests also
        // call this after stop() to bring the server back, which replaces the field.
        server = new FreightServer(URI.create(HttpUrl.SERVER).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for five seconds at most. */
    protected static void await(BooleanSupplier condition) {
        // 500 rounds with a 10 ms sleep give about five seconds, plus the time spent idling. The
        // condition is checked before each round and once more for the assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Idles the main looper for a while, so that replies already sent have been handled. */
    protected static void settle() {
        // This waits about half a second with no condition to meet, so it asserts nothing.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as a phone's launcher does. */
    protected static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** Launches the app and enters it from the guide's last page. */
    protected static MainActivity enter() {
        Activity guide = launch();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        guide.findViewById(R.id.tv_jinru).performClick();
        return (MainActivity) next(guide);
    }

    /** Opens the screen that the activity asked for last. */
    protected static Activity next(Activity from) {
        // Robolectric removes the intent it returns. Each started screen can therefore be taken
        // only once, either here or by getNextStartedActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was opened", intent != null);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) {
        try {
            // An implicit intent has no component and fails here with a NullPointerException, so
            // tests read such intents directly.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            // setup() runs the screen through create, start and resume. The intent is passed so
            // that its extras reach the screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row views of a list, once it shows the count given. */
    protected static View row(ListView list, int position, int count) {
        // getView with no view to reuse builds a new row. Clicks on it reach its listeners but not
        // any row on screen.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger pulling the view down by the distance given, then letting go. */
    protected static void pull(View view, int distance) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves go in 20 px steps from y = 10. For a distance of 80 they fall at 10, 30, 50, 70
        // and 90, and the release is at 90.
        for (int y = 10; y <= distance + 10; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, distance + 10, 0));
    }

    /** Sends a call to the server as another staff member's app would. */
    protected static void post(String call, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpUrl.SERVER + "service/" + call)
                .openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the calling test.
        assertTrue(connection.getResponseCode() == 200);
        connection.disconnect();
    }

    /** Assigns the first order to trucks 11 and 12, the first online and the second not. */
    protected static void assignFirstOrder() throws IOException {
        // The address is URL-encoded as UTF-8, and the truck ids are joined by a comma.
        post("assigningTask", "orderId=201608010001&truckId=11,12&address1="
                + java.net.URLEncoder.encode("洛阳市西工区", "UTF-8"));
    }
}
