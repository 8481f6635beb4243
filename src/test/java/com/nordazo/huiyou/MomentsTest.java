package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.nordazo.huiyou.Activity.Bean.CircleListBean;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Adapter.CircleListAdapter;
import com.nordazo.huiyou.Fragment.DiscoverFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    private HomeAvtivity home;
    private RecyclerView list;

    /** Logs in as the seed merchant and opens the moments tab; waits for its first page. */
    private void open() {
        home = AppRun.login();
        DiscoverFragment feed = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) feed = (DiscoverFragment) f;
        }
        if (feed == null) {
            feed = new DiscoverFragment();
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        }
        list = ((SuperRecyclerView) feed.getView().findViewById(R.id.recyclerView)).getRecyclerView();
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        frames();
    }

    /** Lets the screen lay out and animate. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private CircleListBean.DataBean data() {
        return ((CircleListAdapter) list.getAdapter()).getData().data;
    }

    @Test
    public void feedShowsTheFirstPageAndLoadsTheLastPostOnScroll() {
        open();
        assertEquals(11, data().count);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("海湾咖啡", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        list.smoothScrollBy(0, 100000);
        frames();
        AppRun.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("海湾咖啡开业啦", data().items.get(10).content.text);
    }
}
