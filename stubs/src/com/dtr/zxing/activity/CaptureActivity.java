// Stand-in for the zxing capture screen (com.dtr.zxing.activity), which no registry serves. A camera scanner is a
// device: this plain screen only shows the amount it was opened with ("money"); Back closes it.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(String.format("¥%.2f", getIntent().getDoubleExtra("money", 0)));
        setContentView(text);
    }
}
