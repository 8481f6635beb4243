/*
 * Builds a full-screen black ViewPager in code rather than from a layout and feeds it the "images"
 * extra through an anonymous adapter whose pages are the ImageViews themselves. Each page is
 * created on demand and loaded through Picasso, then removed again when the pager drops it. The
 * start page is set only after the adapter is attached.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.squareup.picasso.Picasso;

/**
 * The pictures of a post full screen, one per page: "images" (urls, relative ones under
 * Net.image_base_url), opening at "position". A tap closes it.
 */
public class UserCirclePhotoNoDesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra("images");
        ViewPager pager = new ViewPager(this);
        // An id lets the pager save and restore its current page when the activity is recreated.
        pager.setId(R.id.vp_main);
        pager.setBackgroundColor(0xFF000000);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(UserCirclePhotoNoDesActivity.this);
                String url = images[position];
                // Any url containing "http" is loaded as it is; others, such as "a/b.jpg", become
                // Net.image_base_url + "a/b.jpg".
                Picasso.with(UserCirclePhotoNoDesActivity.this).load(url.contains("http") ? url : Net.image_base_url + url).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This must follow setAdapter, or the pager has no pages to move to; with no extra it
        // opens the first image.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
