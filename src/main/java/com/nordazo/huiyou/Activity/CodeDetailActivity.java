/*
 * Shows one terminal passed in by Intent. onCreate reads the Terminal and its list index, fills
 * the name field and the number, and draws terminal_code as a black QR bitmap. The click handler
 * either closes, posts the edited name back through EventBus with the same index and closes, or
 * opens ClerkListActivity with the same Terminal.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylhyl.zxing.scanner.encode.QREncode;
import com.nordazo.huiyou.Activity.Bean.Terminal;
import com.nordazo.huiyou.Event.MessageEvent;
import com.nordazo.huiyou.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One terminal of codeActivity ("CodeItem", at list position "index"): its QR code, its name (saving posts
 * MessageEvent("CodeName", index, name) for the list) and its clerks.
 */
@ContentView(R.layout.activity_code_detail)
public class CodeDetailActivity extends BaseActivity {
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.tv_number)
    TextView tv_number;
    @ViewInject(R.id.iv_capture)
    ImageView iv_capture;

    /**
     * Both are set once in onCreate from the extras and reused by the click handler.
     */
    Terminal item;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the @ContentView layout and fills the @ViewInject fields, so it must come
        // before those fields are used below.
        x.view().inject(this);
        item = (Terminal) getIntent().getSerializableExtra("CodeItem");
        // Defaults to 0 when the extra is missing, so a save would then post index 0.
        index = getIntent().getIntExtra("index", 0);
        et_name.setText(item.terminal_name);
        tv_number.setText(item.terminal_no);
        iv_capture.setImageBitmap(QREncode.encodeQR(new QREncode.Builder(this)
                .setColor(Color.BLACK).setContents(item.terminal_code).build()));
    }

    @Event({R.id.back, R.id.save, R.id.clerk})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The name is posted as typed, even when it is empty or unchanged; this screen
                // stores nothing itself.
                EventBus.getDefault().post(new MessageEvent("CodeName", index, et_name.getText().toString()));
                finish();
                break;
            case R.id.clerk:
                Intent intent = new Intent(this, ClerkListActivity.class);
                intent.putExtra("CodeItem", item);
                startActivity(intent);
                break;
        }
    }
}
