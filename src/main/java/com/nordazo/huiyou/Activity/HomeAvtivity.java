/*
 * Builds five fragments once, serves them through a pager and keeps the bottom bar's selected tab
 * in step with it. A tab click moves the pager, and every page change, by swipe or by click, marks
 * the matching tab. tabPages is the only link between bar order and page order, so both onClick
 * and selectTab go through it.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.nordazo.huiyou.Event.MessageEvent;
import com.nordazo.huiyou.Fragment.ConversationListFragment;
import com.nordazo.huiyou.Fragment.DiscoverFragment;
import com.nordazo.huiyou.Fragment.FragmentMaster;
import com.nordazo.huiyou.Fragment.FragmentMy;
import com.nordazo.huiyou.Fragment.HomeFragment;
import com.nordazo.huiyou.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen after login: the tab pages and the bottom tab bar. Page 3 is FragmentMy
 * (HomeFragment reads it by that index), and every page stays alive, so no fragment's view is
 * destroyed and made again.
 */
public class HomeAvtivity extends FragmentActivity implements View.OnClickListener {
    public ViewPager vpMain;
    public LinearLayout ll_bottom;
    // the page each tab of ll_bottom opens, in the bar's order
    private final int[] tabPages = {0, 1, 2, 4, 3};
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        vpMain = findViewById(R.id.vpMain);
        ll_bottom = findViewById(R.id.ll_bottom);
        fragments = new Fragment[]{
                new HomeFragment(),
                new FragmentMaster(),
                new ConversationListFragment(),
                new FragmentMy(),
                new DiscoverFragment()
        };
        // The limit is derived from the array length, so adding a fragment still keeps every page
        // alive without changing this line.
        vpMain.setOffscreenPageLimit(fragments.length - 1);
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Each direct child of the bar is a tab, and its index picks its page through tabPages.
        // The fourth child opens page 4 (DiscoverFragment) and the fifth opens page 3. The bar
        // must not hold more children than tabPages has entries.
        for (int i = 0; i < ll_bottom.getChildCount(); i++) {
            ll_bottom.getChildAt(i).setOnClickListener(this);
        }
        // Opening with "systemconversation" set jumps straight to page 2, the conversation list,
        // before the first tab highlight.
        if (getIntent().getBooleanExtra("systemconversation", false)) {
            vpMain.setCurrentItem(2);
        }
        // Called once by hand, because the page listener fires only on a change and not for the
        // starting page.
        selectTab(vpMain.getCurrentItem());
        // Posts "finish_login" on the default EventBus once the home screen is built.
        EventBus.getDefault().post(new MessageEvent("finish_login"));
    }

    @Override
    public void onClick(View v) {
        vpMain.setCurrentItem(tabPages[ll_bottom.indexOfChild(v)], false);
    }

    private void selectTab(int page) {
        for (int i = 0; i < ll_bottom.getChildCount(); i++) {
            ll_bottom.getChildAt(i).setSelected(tabPages[i] == page);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // hands a result to the fragment that asked for it
        super.onActivityResult(requestCode, resultCode, data);
    }
}
