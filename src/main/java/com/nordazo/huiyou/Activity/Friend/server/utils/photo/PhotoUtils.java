/*
 * Starts the camera or the gallery for a result, then hands the chosen image to uCrop when the
 * activity passes that result back into onActivityResult. The photo field carries the camera's
 * target file from takePicture to that callback, so a take must come before its result on the same
 * instance.
 */
package com.nordazo.huiyou.Activity.Friend.server.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Takes a picture with the camera (request 3) or picks one from the gallery (request 4), then
 * crops it with uCrop, whose result (UCrop.REQUEST_CROP, output file Uri) goes to the activity.
 * A cancelled take or pick is reported through onPhotoCancel.
 */
public class PhotoUtils {
    private static final int INTENT_TAKE = 3;
    private static final int INTENT_SELECT = 4;
    private final OnPhotoResultListener listener;
    private File photo;

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }

    public PhotoUtils(OnPhotoResultListener listener) {
        this.listener = listener;
    }

    public void takePicture(Activity activity) {
        photo = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // A millisecond timestamp keeps capture file names apart. The FileProvider authority must
        // be the package name plus ".photo" as the app declares it. The write grant lets the
        // camera app fill the file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".photo", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, INTENT_TAKE);
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result other than OK ends in onPhotoCancel. So does any request code besides 3 and
        // 4, and a gallery result that carries no Intent. Only a found source gets cropped into a
        // new file in the internal cache.
        if (resultCode != Activity.RESULT_OK) {
            listener.onPhotoCancel();
            return;
        }
        Uri source = null;
        if (requestCode == INTENT_TAKE) {
            source = Uri.fromFile(photo);
        } else if (requestCode == INTENT_SELECT && data != null) {
            source = data.getData();
        }
        if (source == null) {
            listener.onPhotoCancel();
            return;
        }
        File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(out)).start(activity);
    }
}
