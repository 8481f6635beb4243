package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.nordazo.huiyou.Event.MessageEvent;
import com.nordazo.huiyou.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen after login: the tab pages and the bottom tab bar.
 */
public class HomeAvtivity extends FragmentActivity {
    public ViewPager vpMain;
    public LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        vpMain = findViewById(R.id.vpMain);
        ll_bottom = findViewById(R.id.ll_bottom);
        EventBus.getDefault().post(new MessageEvent("finish_login"));
    }
}
