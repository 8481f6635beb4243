// Stand-in for the TakePhoto library (com.jph.takephoto), which Maven Central does not serve: only the members this app calls.
// The Activity base of the app's BaseTakePhotoActivity; screens that take no photo keep these empty callbacks.
package com.jph.takephoto.app;

import android.app.Activity;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener {
    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
