/*
 * Shows three guide pages in a ViewPager and cross-fades neighbouring pages while the user swipes.
 * The fragments are made once and kept in fields, so the adapter hands out the same instances that
 * the scroll listener later calls slide() on.
 */
package com.raldeno.service.activty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.raldeno.service.R;
import com.raldeno.service.fragment.Fragment01;
import com.raldeno.service.fragment.Fragment02;
import com.raldeno.service.fragment.Fragment03;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The launcher: three guide pages that fade into each other while they are swiped; the last one
 * enters the app.
 */
public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    /**
     * Created with the activity and not in getItem, so that slide() reaches the pages the pager
     * really shows.
     */
    private Fragment01 fragment01 = new Fragment01();
    private Fragment02 fragment02 = new Fragment02();
    private Fragment03 fragment03 = new Fragment03();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        x.view().inject(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 gives the third page; with a count of three, that
                // is only position 2.
                return position == 0 ? fragment01 : position == 1 ? fragment02 : fragment03;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // position is the left page of the pair in view: at offset 0.25 between pages 0 and 1,
        // page one gets 0.75 and page two 0.25. Position 2 has no right neighbour, so it changes
        // nothing.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The page leaving fades out as the next one fades in.
                if (position == 0) {
                    fragment01.slide(1 - positionOffset);
                    fragment02.slide(positionOffset);
                } else if (position == 1) {
                    fragment02.slide(1 - positionOffset);
                    fragment03.slide(positionOffset);
                }
            }
        });
    }
}
