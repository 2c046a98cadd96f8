// Stand-in for a phone (see README.md).
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a phone: starts the app from its launcher activity under Robolectric, as a phone's
 * launcher would, taps the views named in -Dtaps (ids, comma-separated; "swipe:" before a pager's
 * id swipes it to its next page) one after the other, following each screen the app opens, and
 * prints the texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes only the first launcher activity listed, where a phone's launcher offers every
        // one.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Activity screen = start(launch.setClassName(launcher.activityInfo.packageName,
                launcher.activityInfo.name));
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("-- " + tap);
            View view = screen.findViewById(screen.getResources().getIdentifier(
                    tap.replace("swipe:", ""), "id", screen.getPackageName()));
            if (tap.startsWith("swipe:")) {
                ViewPager pager = (ViewPager) view;
                // Moves the pager straight to its next page, with no touch events as a real swipe
                // sends.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                view.performClick();
            }
            wait(screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = start(next);
            } else {
                print(screen);
            }
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        wait(activity);
        print(activity);
        return activity;
    }

    private static void wait(Activity activity) throws InterruptedException {
        // The main looper runs only here, about one second per call in 100 idles, where a phone
        // runs it continuously.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
