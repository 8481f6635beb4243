/*
 * Lists the external media store's images whose files are still on disk, newest modified first,
 * and shows their paths in a grid. The buttons and the back key only close the screen with a
 * result code, because the selection itself is held by the grid adapter.
 */
package com.nordazo.huiyou.photo;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.nordazo.huiyou.R;
import com.nordazo.huiyou.photo.adapter.GirdItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's media store into GirdItemAdapter.mSelectedImage. Answers 1001
 * when the user confirms and 1002 when the user goes back; the caller reloads the selection on
 * either.
 */
public class SelectPhotoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photo_layout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        List<String> paths = new ArrayList<>();
        // Only the DATA column is requested, so the path is column 0 in the loop below.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        ((GridView) findViewById(R.id.gv_photo)).setAdapter(new GirdItemAdapter(this, paths));
    }

    @Override
    public void onClick(View v) {
        // Any click other than tv_ok answers 1002, and the back view is the only other view wired
        // to this listener.
        setResult(v.getId() == R.id.tv_ok ? 1001 : 1002);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super because the default back handling finishes the activity.
        setResult(1002);
        super.onBackPressed();
    }
}
