/*
 * Collects payment filter criteria on one screen and hands them to filterDetailActivity. Date and
 * time buttons open pickers whose callbacks update both the button label and a compact stored
 * string. The payment channel and status views act as toggles, and their selected state is the
 * only record of each choice. On ok, getTypes and getStatus turn those selections into
 * comma-separated code lists, falling back to every code when nothing is chosen. The results go
 * into the object from FilterData.get() before the detail screen starts and this one finishes,
 * while reset restores the defaults from initButtonText.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.pickerview.TimePickerView;
import com.nordazo.huiyou.Activity.Bean.FilterData;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AluLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_filter)
public class filterActivity extends BaseActivity {
    @ViewInject(R.id.start1)
    Button start1;
    @ViewInject(R.id.start2)
    Button start2;
    @ViewInject(R.id.end1)
    Button end1;
    @ViewInject(R.id.end2)
    Button end2;
    @ViewInject(R.id.weixin)
    View weixin;
    @ViewInject(R.id.zhifubao)
    View zhifubao;
    @ViewInject(R.id.minsheng)
    View minsheng;
    @ViewInject(R.id.xingye)
    View xingye;
    @ViewInject(R.id.jingdong)
    View jingdong;
    @ViewInject(R.id.shenfu)
    View shenfu;
    @ViewInject(R.id.fuyou)
    View fuyou;
    @ViewInject(R.id.xindalu)
    View xindalu; @ViewInject(R.id.dengdaizhifu)
    Button dengdaizhifu;
    @ViewInject(R.id.zhifuchenggong)
    Button zhifuchenggong; @ViewInject(R.id.jiaoyiguanbi)
    Button jiaoyiguanbi; @ViewInject(R.id.fashengtuikuan)
    Button fashengtuikuan;
    @ViewInject(R.id.paying)
    Button paying; @ViewInject(R.id.order_cancel)
    Button order_cancel;
    @ViewInject(R.id.pay_error)
    Button pay_error; @ViewInject(R.id.pay_timeout)
    Button pay_timeout;
    @ViewInject(R.id.et_code)
    EditText et_code;
    /**
     * Stored form of a picked date, eight digits as yyyyMMdd; sf on the next line gives the dashed
     * form shown on the buttons.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * hourFormat gives the six-digit stored time and hourFormat2 the label, so picking 09:30
     * stores 093000 and shows 09-30.
     */
    SimpleDateFormat hourFormat=new SimpleDateFormat("HHmmss");
    SimpleDateFormat hourFormat2=new SimpleDateFormat("HH-mm");
    /**
     * These hold what ok sends: start and end are each a date followed by an hour, forming a
     * fourteen-digit yyyyMMddHHmmss value.
     */
    private String selectStartDate,selectStartHour,selectEndDate,selectEndHour;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initButtonText, which dereferences every injected view.
        x.view().inject(this);
        initButtonText();

    }
    /**
     * Sets the range to today from 00:00 until now and clears the selection on every channel and
     * status view; reset calls it again to return to this state.
     */
    private void initButtonText(){

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar.getInstance().getTimeInMillis();
        start1.setText(sdf.format(new Date()));
        start2.setText("00:00");
        end1.setText(sdf.format(new Date()));
        end2.setText("现在");
        selectStartDate=simpleDateFormat.format(new Date());
        // Midnight in the stored six-digit form, matching the 00:00 label on start2.
        selectStartHour="000000";
        selectEndDate=simpleDateFormat.format(new Date());
        // end2 reads 现在, so the stored hour is the current time until one is picked.
        selectEndHour=hourFormat.format(new Date());
        weixin.setSelected(false);
        zhifubao.setSelected(false);
        minsheng.setSelected(false);
        xingye.setSelected(false);
        jingdong.setSelected(false);
        shenfu.setSelected(false);
        fuyou.setSelected(false);
        xindalu.setSelected(false);
        dengdaizhifu.setSelected(false);
        zhifuchenggong.setSelected(false);
        jiaoyiguanbi.setSelected(false);
        fashengtuikuan.setSelected(false);
        paying.setSelected(false);
        order_cancel.setSelected(false);
        pay_error.setSelected(false);
        pay_timeout.setSelected(false);
    }
    public void click(View view){
        getEvent(view);
    }
    @Event({R.id.back, R.id.reset, R.id.ok, R.id.order_cancel, R.id.pay_error, R.id.pay_timeout, R.id.paying})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            // Reads the current toggles and picked times at this moment, so anything changed
            // afterwards is not sent.
            case R.id.ok:
                FilterData filterData=FilterData.get();
                String pay_type=getTypes();
                String pay_status=getStatus();
                // An empty list means nothing was ticked, which is treated as all codes rather
                // than none.
                if(pay_type.equals(""))pay_type="1,2,3,5,6,7,8,9,12";
                if(pay_status.equals(""))pay_status="1,2,3,4,5,6,7,8";
                filterData.pay_type=pay_type;
                filterData.pay_status=pay_status;
                filterData.startTime=selectStartDate+selectStartHour;
               filterData.endTime=selectEndDate+selectEndHour;
                // Trimmed so stray spaces around the typed code are not sent; an empty field
                // yields an empty store_id.
                filterData.store_id = et_code.getText().toString().trim();
                // The filter values travel through the FilterData object, not Intent extras, and
                // finish() removes this screen so back does not return to it.
                startActivity(new Intent(this,filterDetailActivity.class));
                finish();
                break;
            case R.id.weixin:
                changeSeletedStaus(weixin);
                break;
            case R.id.zhifubao:
                changeSeletedStaus(zhifubao);
                break;
            case R.id.minsheng:
                changeSeletedStaus(minsheng);
                break;
            case R.id.xingye:
                changeSeletedStaus(xingye);
                break;
            case R.id.jingdong:
                changeSeletedStaus(jingdong);
                break;
            case R.id.shenfu:
                changeSeletedStaus(shenfu);
                break;
            case R.id.fuyou:
                changeSeletedStaus(fuyou);
                break;
            case R.id.xindalu:
                changeSeletedStaus(xindalu);
                break;
            case R.id.start1:
                showYearPicker(start1);
                break;
            case R.id.start2:
                showHourPicker(start2);
                break;
            case R.id.end1:
                showYearPicker(end1);
                break;
            case R.id.end2:
                showHourPicker(end2);
                break;
            case R.id.dengdaizhifu:
                changeSeletedStaus(dengdaizhifu);
                break;
            case R.id.zhifuchenggong:
                changeSeletedStaus(zhifuchenggong);
                break;
            case R.id.jiaoyiguanbi:
                changeSeletedStaus(jiaoyiguanbi);
                break;
            case R.id.fashengtuikuan:
                changeSeletedStaus(fashengtuikuan);
                break;
            case R.id.paying:
                changeSeletedStaus(paying);
                break;
            case R.id.order_cancel:
                changeSeletedStaus(order_cancel);
                break;
            case R.id.pay_error:
                changeSeletedStaus(pay_error);
                break;
            case R.id.pay_timeout:
                changeSeletedStaus(pay_timeout);
                break;
            // Restores the default range and clears all toggles, but leaves the text in et_code as
            // typed.
            case R.id.reset:
            initButtonText();
                break;
        }
    }
    /**
     * Flips the view's selected state; getTypes and getStatus later read that state, so a second
     * tap deselects.
     */
    void changeSeletedStaus(View view){
        AluLog.d("select");
        if(view.isSelected())view.setSelected(false);
        else  view.setSelected(true);
    }
    void showYearPicker(final Button button){
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so month 1 here is February; together with endDate this
        // keeps the wheel between that day and the current moment.
        startDate.set(2017,1,1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date());
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                button.setText(sf.format(date));
                // Any button other than start1 writes the end date, so the callback relies on
                // being opened only for start1 or end1.
                if(button.getId()==R.id.start1)selectStartDate=simpleDateFormat.format(date);
                else selectEndDate=simpleDateFormat.format(date);
            }
        })
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();
        // The wheel opens on the current day, the upper end of the allowed range.
        pvTime.setDate(endDate);
         pvTime.show();
    }
    /**
     * Same pattern as showYearPicker but with an hours-and-minutes wheel; the label keeps the
     * dashed HH-mm form while the stored value gets six digits with seconds.
     */
    void showHourPicker(final Button button) {
        Calendar c=Calendar.getInstance();
        Date date=new Date();
        // The wheel opens at 00:00 of today, whatever the current hour is.
        date.setHours(0);
        date.setMinutes(0);
        c.setTime(date);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                button.setText(hourFormat2.format(date));
                // Any button other than start2 writes the end hour, so the callback relies on
                // being opened only for start2 or end2.
                if(button.getId()==R.id.start2)selectStartHour=hourFormat.format(date);
                else selectEndHour=hourFormat.format(date);

            }
        })
                .setLabel("年","月","日","时","分","秒")
                .setType(TimePickerView.Type.HOURS_MINS)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();
        pvTime.setDate(c);
        pvTime.show();
    }

    /**
     * Builds the channel code list in fixed order regardless of tap order; for example, weixin
     * plus jingdong gives 1,6, and no selection gives an empty string that ok replaces with the
     * full list.
     */
    String getTypes(){
        List<String> codes = new ArrayList<>();
        if (weixin.isSelected()) codes.add("1");
        if (zhifubao.isSelected()) codes.add("2");
        if (minsheng.isSelected()) codes.add("3");
        if (xingye.isSelected()) codes.add("5");
        if (jingdong.isSelected()) codes.add("6");
        if (shenfu.isSelected()) codes.add("7");
        if (fuyou.isSelected()) codes.add("8");
        if (xindalu.isSelected()) codes.add("9");
        // xindalu contributes two codes, so selecting it alone yields 9,12.
        if (xindalu.isSelected()) codes.add("12");

        StringBuilder sb = new StringBuilder("");
        if(codes.size()>0){
            sb.append(codes.get(0));
            // The first code is appended bare and each later one gets a leading comma, so the
            // string never starts or ends with a comma.
            for(int i=1;i<codes.size();i++) sb.append("," + codes.get(i));

        }
        return sb.toString();
    }
    /**
     * Same scheme as getTypes for the status toggles, each mapping to one code from 1 to 8; for
     * example, paying and pay_timeout give 5,8.
     */
    String getStatus(){
        List<String> codes = new ArrayList<>();

        if (dengdaizhifu.isSelected()) codes.add("1");
        if (zhifuchenggong.isSelected()) codes.add("2");
        if (jiaoyiguanbi.isSelected()) codes.add("3");
        if (fashengtuikuan.isSelected()) codes.add("4");
        if (paying.isSelected()) codes.add("5");
        if (order_cancel.isSelected()) codes.add("6");
        if (pay_error.isSelected()) codes.add("7");
        if (pay_timeout.isSelected()) codes.add("8");

        StringBuilder sb = new StringBuilder("");
        if(codes.size()>0){
            sb.append(codes.get(0));
            for(int i=1;i<codes.size();i++)sb.append("," + codes.get(i));

        }
        return sb.toString();
    }

}
