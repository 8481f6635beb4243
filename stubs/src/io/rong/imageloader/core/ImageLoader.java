// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
// Loads through Picasso (on the class path).
package io.rong.imageloader.core;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        Picasso.with(imageView.getContext()).load(TextUtils.isEmpty(uri) ? null : uri).into(imageView);
    }
}
