package com.nordazo.huiyou.Activity;

import android.os.Bundle;

import com.nordazo.huiyou.Activity.Bean.FilterData;

/**
 * The bill list (账单明细): filterDetailActivity with no filter, so every trade, newest first, grouped by day.
 * The filter button leads on to filterActivity. setListViewHeightBasedOnChildren is inherited.
 */
public class detailActivity extends filterDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FilterData filterData = FilterData.get();
        filterData.pay_type = "";
        filterData.pay_status = "";
        filterData.startTime = "";
        filterData.endTime = "";
        filterData.store_id = "";
        super.onCreate(savedInstanceState);
    }
}
