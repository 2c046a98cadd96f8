/*
 * Checks the first screens. The guide's page images fade while a page is dragged, and its last
 * page enters the main screen. The main screen's tabs swap their lists, and its order control
 * opens the task forms.
 */
package com.raldeno.service;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.raldeno.service.activty.GuideActivity;
import com.raldeno.service.activty.MainActivity;
import com.raldeno.service.activty.TaskFormActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends JobTest {

    @Test
    public void guideFadesItsPagesAndEntersTheApp() {
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.beginFakeDrag();
        // Dragging left by a quarter width puts the pager a quarter of the way to page two. The
        // expected alphas of 0.75 and 0.25 show each image faded in proportion to that offset.
        pager.fakeDragBy(-pager.getWidth() / 4f);
        assertEquals(0.75f, guide.findViewById(R.id.fg1).getAlpha(), 0.01f);
        assertEquals(0.25f, guide.findViewById(R.id.fg2).getAlpha(), 0.01f);
        // Jumping without smooth scrolling reaches the last page, whose button enters the app.
        // Only the started intent is checked, so no main screen is built.
        pager.setCurrentItem(2, false);
        settle();
        guide.findViewById(R.id.tv_jinru).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tabsSwitchAndTheOrderControlOpensTaskForms() {
        MainActivity main = enter();
        assertTrue(main.findViewById(R.id.lv_vehicle_info).isShown());
        main.findViewById(R.id.ra_motorcade).performClick();
        settle();
        assertTrue(main.findViewById(R.id.lv_inform).isShown());
        assertFalse(main.findViewById(R.id.lv_vehicle_info).isShown());
        main.findViewById(R.id.ra_homepage).performClick();
        settle();
        assertTrue(main.findViewById(R.id.lv_vehicle_info).isShown());
        main.findViewById(R.id.rl_order_form).performClick();
        assertTrue(next(main) instanceof TaskFormActivity);
    }
}
