/*
 * Fills two text views from its intent's extras and closes when the back view is tapped.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordazo.huiyou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One message of the message centre: the "title" and "text" extras.
 */
@ContentView(R.layout.activity_msg_content)
public class MsgContentActivity extends BaseActivity {
    @ViewInject(R.id.titles)
    TextView titles;
    @ViewInject(R.id.msg_content)
    TextView msg_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The xUtils inject binds the annotated views and the back handler, so it must run before
        // the fields are used.
        x.view().inject(this);
        titles.setText(getIntent().getStringExtra("title"));
        msg_content.setText(getIntent().getStringExtra("text"));
    }

    @Event(R.id.back)
    private void getEvent(View view) {
        finish();
    }
}
