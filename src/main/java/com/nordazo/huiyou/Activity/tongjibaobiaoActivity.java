/*
 * Statistics report screen with day and month tabs, two charts and a pager of per-payment-type
 * totals. The tabs are fragments added lazily into baobiao_content and swapped by hiding and
 * showing them. The pager shows two items per page; setPagerView inflates the pages and keeps them
 * in list_views, and updatePagerView rewrites those same pages by index. The public methods let
 * callers show or hide a loading overlay, feed both charts and refresh the pager. isLoading is
 * shared between the loading methods and the scroll view's touch listener, and it blocks scrolling
 * while the overlay is up.
 */
package com.nordazo.huiyou.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.HisPagerItem;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.widget.ChartView;
import com.nordazo.huiyou.Activity.widget.ChartView2;
import com.nordazo.huiyou.Adapter.baobiaoPagerAdapter;
import com.nordazo.huiyou.Fragment.FragmentDay;
import com.nordazo.huiyou.Fragment.FragmentMonth;
import com.nordazo.huiyou.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tongjibaobiao)
public class tongjibaobiaoActivity extends BaseFragmentActivity {

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.day)
    Button day;

    @ViewInject(R.id.month)
    Button month;

    @ViewInject(R.id.pager)
    ViewPager pager;



    @ViewInject(R.id.cv1)
    ChartView cv1;

    @ViewInject(R.id.cv2)
    ChartView2 cv2;



    @ViewInject(R.id.scrollview)
    NestedScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The day tab is selected first, so FragmentDay is created and added before the pager and
        // scroll handling are set up.
        selectTab(0);
        initPagerView();
        initScrollView();
        title.setText(User.get().username);
    }

    private void initScrollView() {
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch while isLoading is set, so the scroll view
                // cannot be scrolled under the loading overlay.
                return isLoading;
            }
        });
    }


    /**
     * Sets isLoading, so the scroll listener from initScrollView starts swallowing touches until
     * HideLoading clears it.
     */
    public void showLoading(){
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        AVLoadingIndicatorView load= findViewById(R.id.loading);
        load.setIndicatorColor(Color.GRAY);
        isLoading=true;
        load.smoothToShow();
    }

    public void HideLoading(){
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
        AVLoadingIndicatorView load= findViewById(R.id.loading);
        load.hide();
        isLoading=false;
    }

    /**
     * Both charts get the same time value but their own series; the touch listeners are set again
     * on each call, replacing the earlier ones.
     */
    public void initChartView(long time,ArrayList<Float> list1,ArrayList<Float> list2){
        cv1.setData(time,list1);
        cv2.setData(time,list2);
        setTouchListener(cv1);
        setTouchListener(cv2);

    }

    /**
     * Decides which view gets a drag. On down it records x; on move, once x has moved more than 5
     * px from that point, the scroll view is told not to intercept, so the chart keeps horizontal
     * drags. On up, interception is allowed again. For example, a down at 100 then a move to 103
     * (gap 3) still lets the scroll view take the gesture, while a move to 106 (gap 6) does not.
     * Returning false leaves the chart's own touch handling in place.
     */
    void setTouchListener(View chart){
        chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                if ( action== MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if( action == MotionEvent.ACTION_MOVE){
                    if( (Math.abs(event.getX() - mLastX)) > 5)
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                if (action == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

    }

    /**
     * One shared x for both charts; each down event overwrites it.
     */
    float mLastX;

    boolean isLoading=false;

    /**
     * Four items, each built with a 0.0 amount, give two pager pages; setPagerView needs an even
     * count.
     */
    void initPagerView(){
        HisPagerItem item1=new HisPagerItem(1,0.0,1);
        HisPagerItem item2=new HisPagerItem(2,0.0,2);
        HisPagerItem item9=new HisPagerItem(9,0.0,6);
        HisPagerItem item12=new HisPagerItem(12,0.0,6);
        List<HisPagerItem> list =new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item9);
        list.add(item12);
        setPagerView(list);
    }

     /**
      * Eight items form four pairs for updatePagerView, which reads one page from list_views per
      * pair.
      */
     void moni_updateView(){
        HisPagerItem item1=new HisPagerItem(1,0.0,1);
        HisPagerItem item2=new HisPagerItem(2,0.0,2);
        HisPagerItem item3=new HisPagerItem(3,0.0,3);
        HisPagerItem item4=new HisPagerItem(4,0.0,4);
        HisPagerItem item6=new HisPagerItem(6,0.0,6);
        HisPagerItem item7=new HisPagerItem(7,0.0,6);
        HisPagerItem item8=new HisPagerItem(8,0.0,6);
        HisPagerItem item9=new HisPagerItem(9,0.0,6);
        List<HisPagerItem> list =new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item6);
        list.add(item7);
        list.add(item8);
        list.add(item9);
        updatePagerView(list);
    }

    /**
     * Requires an even list size, because each step reads items i and i+1; an odd size throws on
     * the last get. Each pair fills one inflated page, and each page is added both to viewList for
     * the adapter and to list_views for later updates.
     */
    public void setPagerView(List<HisPagerItem> list){
        LayoutInflater inflater=LayoutInflater.from(this);
        List<View> viewList=new ArrayList<>();
        for(int i=0;i<list.size();i+=2){
            HisPagerItem item1=list.get(i);
            HisPagerItem item2=list.get(i+1);
            // one page shows two items
            View page=inflater.inflate(R.layout.baobiao_pager_item,null);

            viewList.add(page);

            TextView tv_name1=page.findViewById(R.id.name1);
            tv_name1.setText(item1.typeName);

            TextView tv_money1=page.findViewById(R.id.money1);
            // "#0.00" always prints two decimals with at least one integer digit: 0.0 becomes
            // "0.00" and 1234.5 becomes "1234.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            tv_money1.setText("交易金额： ¥" + df.format(item1.money));

            TextView tv_num1=page.findViewById(R.id.num1);
            tv_num1.setText("交易笔数：  " + item1.bishu+ "笔");

            ImageView iv_icon1=page.findViewById(R.id.icon1);
            // The icon is found by drawable name "a" plus the item type, so type 9 looks for a9;
            // getIdentifier returns 0 when no such drawable exists.
            int iconId1= getResources().getIdentifier("a"+item1.type,"drawable",getPackageName());
            iv_icon1.setImageResource(iconId1);

            TextView tv_name2=page.findViewById(R.id.name2);
            tv_name2.setText(item2.typeName);

            TextView tv_money2=page.findViewById(R.id.money2);
            tv_money2.setText("交易金额： ¥" + df.format(item2.money));

            TextView tv_num2=page.findViewById(R.id.num2);
            tv_num2.setText("交易笔数：  " + item2.bishu+ "笔");

            ImageView iv_icon2=page.findViewById(R.id.icon2);
            int iconId2= getResources().getIdentifier("a"+item2.type,"drawable",getPackageName());
            iv_icon2.setImageResource(iconId2);

            list_views.add(page);
        }
        // The adapter gets only the pages built in this call.
        pager.setAdapter(new baobiaoPagerAdapter(viewList));
    }

    /**
     * Filled by setPagerView and read by index in updatePagerView, so a page must already exist at
     * each index that update reaches.
     */
    List<View> list_views=new ArrayList<>();
    public void updatePagerView(List<HisPagerItem> list){
        // An odd list is padded by appending its first element, which changes the caller's list:
        // items A, B, C become A, B, C, A, and the last page shows C and A.
        if(list.size()%2==1){  //补全偶数
            list.add(list.get(0));
        }

        int j=0;
        for(int i=0;i<list.size();i+=2){
            HisPagerItem item1=list.get(i);
            HisPagerItem item2=list.get(i+1);
            // Page j is reused for pair j instead of inflating a new view, so the adapter's
            // existing pages are updated in place.
            View page=list_views.get(j);

            TextView tv_name1=page.findViewById(R.id.name1);
            tv_name1.setText(item1.typeName);

            TextView tv_money1=page.findViewById(R.id.money1);
            DecimalFormat df = new DecimalFormat("#0.00");
            tv_money1.setText("交易金额： ¥" + df.format(item1.money));

            TextView tv_num1=page.findViewById(R.id.num1);
            tv_num1.setText("交易笔数：  " + item1.bishu+ "笔");

            ImageView iv_icon1=page.findViewById(R.id.icon1);
            int iconId1= getResources().getIdentifier("a"+item1.type,"drawable",getPackageName());
            iv_icon1.setImageResource(iconId1);

            // The right half is made INVISIBLE rather than GONE, so the layout keeps its space.
            if(!item2.visible){
               page.findViewById(R.id.right_page).setVisibility(View.INVISIBLE);
            }

            TextView tv_name2=page.findViewById(R.id.name2);
            tv_name2.setText(item2.typeName);

            TextView tv_money2=page.findViewById(R.id.money2);
            tv_money2.setText("交易金额： ¥" + df.format(item2.money));

            TextView tv_num2=page.findViewById(R.id.num2);
            tv_num2.setText("交易笔数：  " + item2.bishu+ "笔");

            ImageView iv_icon2=page.findViewById(R.id.icon2);
            int iconId2= getResources().getIdentifier("a"+item2.type,"drawable",getPackageName());
            iv_icon2.setImageResource(iconId2);



            list_views.add(page);
            j++;
        }
    }

    @Event({R.id.back,R.id.day,R.id.month})
    private void  getEvent(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.day:
                selectTab(0);
                break;
            case R.id.month:
                selectTab(1);
                break;
            default:
        }
    }

    private Fragment mFragDay;
    private Fragment mFragMonth;

    /**
     * Both existing fragments are hidden first, then the chosen one is added on its first
     * selection or shown again after that. Each fragment is created once and kept in its field, so
     * its state lasts across tab switches. An index other than 0 or 1 only hides both.
     */
    public void selectTab(int index) {
        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        hideFragments(ft);

        switch (index) {
            case 0: {
                day.setSelected(true);
                month.setSelected(false);
                if (mFragDay == null) {
                    mFragDay = new FragmentDay(); // 创建日统计
                    ft.add(R.id.baobiao_content, mFragDay);
                } else {
                    ft.show(mFragDay);
                }
                break;
            }
            case 1: {
                month.setSelected(true);
                day.setSelected(false);
                if (mFragMonth == null) {
                    mFragMonth = new FragmentMonth(); // 创建月统计
                    ft.add(R.id.baobiao_content, mFragMonth);
                } else {
                    ft.show(mFragMonth);
                }
                break;
            }
        }
        // Nothing above takes effect until this commit.
        ft.commit();
    }



    /**
     * A fragment not yet created is null and is skipped.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (mFragDay != null) {
            ft.hide(mFragDay);
        }
        if (mFragMonth != null) {
            ft.hide(mFragMonth);
        }
    }
}
