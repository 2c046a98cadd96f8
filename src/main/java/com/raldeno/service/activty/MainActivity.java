/*
 * Hosts the home and notices tabs in one container and opens TaskFormActivity from the order-form
 * row. Switching tabs hides the previous fragment and shows the chosen one, adding it to the
 * container the first time. Both fragments stay in fields, so the same instances are hidden and
 * shown again.
 */
package com.raldeno.service.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.raldeno.service.R;
import com.raldeno.service.fragment.HomePageFragment;
import com.raldeno.service.fragment.InformFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The main screen: the home and notices tabs, and the way to the task forms.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    @ViewInject(R.id.rg_main)
    private RadioGroup rgMain;
    @ViewInject(R.id.rl_order_form)
    private RelativeLayout rlOrderForm;
    /**
     * Made up front because onCreate shows it at once. The notices fragment is made only when its
     * tab is first chosen.
     */
    private HomePageFragment homePageFragment = new HomePageFragment();
    private InformFragment informFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        rgMain.setOnCheckedChangeListener(this);
        rlOrderForm.setOnClickListener(this);
        showFragment(homePageFragment, null);
    }

    /**
     * Each tab's fragment is made once and then shown or hidden, so that a reply still on its way
     * reaches a fragment that is attached.
     */
    private void showFragment(Fragment show, Fragment hide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // hide is null on the first show from onCreate, and when home is checked before the
        // notices tab has ever been opened.
        if (hide != null) {
            transaction.hide(hide);
        }
        // isAdded decides between show and add, so a fragment is never added twice.
        if (show.isAdded()) {
            transaction.show(show);
        } else {
            transaction.add(R.id.fragment_container, show);
        }
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two tabs are ignored.
        switch (checkedId) {
            case R.id.ra_homepage:
                showFragment(homePageFragment, informFragment);
                break;
            case R.id.ra_motorcade:
                if (informFragment == null) {
                    informFragment = new InformFragment();
                }
                showFragment(informFragment, homePageFragment);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_order_form:
                startActivity(new Intent(this, TaskFormActivity.class));
                break;
        }
    }
}
