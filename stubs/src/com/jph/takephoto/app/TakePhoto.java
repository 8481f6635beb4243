// Stand-in for the TakePhoto library (com.jph.takephoto), which Maven Central does not serve: only the members this app calls.
// The app's BaseTakePhotoActivity implements TakeResultListener; no screen asks for a photo through TakePhoto.
package com.jph.takephoto.app;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
