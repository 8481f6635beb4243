/*
 * Shows a list of Msg rows and an edit mode for selecting them. initList binds datas to a
 * CommonAdapter whose convert reads the shared isEdit flag and each Msg's isRead and isChecked
 * fields. getEvent changes those values and then calls notifyDataSetChanged to redraw the rows.
 * Toggling edit mode swaps the edit label, slides the menu bar in or out with doAnimateUp or
 * doAnimateDown, and hides the back link while editing. Tapping a row opens MsgContentActivity
 * with that message's title and text.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.Msg;
import com.nordazo.huiyou.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_xiaoxizhongxini)
public class xiaoxizhongxinActivity extends BaseActivity
{
    @ViewInject(R.id.listview)
    ListView mListView;

    CommonAdapter<Msg> adapter;

    List<Msg> datas;

    @ViewInject(R.id.menu)
    RelativeLayout menu;

    @ViewInject(R.id.edit)
    TextView tv_edit;

    @ViewInject(R.id.read_checked)
    TextView read_checked;

    @ViewInject(R.id.delete)
    TextView delete;

    @ViewInject(R.id.iv_all)
    ImageView iv_all;

    @ViewInject(R.id.back)
    LinearLayout back;

    /**
     * Read by the adapter's convert on every bind to decide whether each row's check button is
     * VISIBLE or GONE, so it must be set before notifyDataSetChanged is called.
     */
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; initList uses mListView, so injection has to happen before
        // it.
        x.view().inject(this);
        initList();
    }


    @Event({R.id.back,R.id.edit,R.id.delete,R.id.read_checked,R.id.iv_all})
    private void getEvent(View v)
    {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                // The label text doubles as the mode state: while it shows the first label the
                // screen is not editing, so this branch enters edit mode and the else branch
                // leaves it.
                if(tv_edit.getText().equals("编辑")){
                    tv_edit.setText("完成");
                    isEdit = true;
                    // Redraws the rows so convert now shows each check button.
                    adapter.notifyDataSetChanged();
                    doAnimateUp();
                    back.setVisibility(View.INVISIBLE);
                }else {
                    tv_edit.setText("编辑");
                    doAnimateDown();
                    // isEdit is cleared before the refresh so every row hides its check button
                    // again.
                    isEdit = false;
                    adapter.notifyDataSetChanged();
                    back.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_all:
                // The selected flag of iv_all records whether the last tap checked everything;
                // each tap flips it and writes the matching value into every Msg. With an empty
                // list only the icon changes.
                if(iv_all.isSelected()){
                    iv_all.setSelected(false);
                    iv_all.setImageResource(R.drawable.unchecked);
                    for(int i=0;i<datas.size();i++){
                        Msg msg = datas.get(i);
                        msg.isChecked = false;
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    iv_all.setSelected(true);
                    iv_all.setImageResource(R.drawable.checked);
                    for(int i=0;i<datas.size();i++){
                        Msg msg = datas.get(i);
                        msg.isChecked = true;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    void initList()
    {
        datas = new ArrayList<>();
        // convert runs for each row being shown, including recycled row views, so it sets the dot,
        // background and visibility on every call instead of relying on what the reused view
        // already had.
        adapter = new CommonAdapter<Msg>(this,R.layout.msg_item,datas)
        {
            @Override
            public void convert(ViewHolder holder, final Msg msg, int pos)
            {
                ImageView redDot = holder.getView(R.id.dot);
                // Unread messages show the dot; read ones hide it with INVISIBLE, which keeps its
                // space in the row.
                redDot.setVisibility(msg.isRead ? View.INVISIBLE:View.VISIBLE);
                ImageButton check_state = holder.getView(R.id.check_state);
                check_state.setBackgroundResource(msg.isChecked ? R.drawable.checked:R.drawable.unchecked);
                check_state.setVisibility(isEdit?View.VISIBLE:View.GONE);
                // The listener captures this row's msg, flips its isChecked and repaints only the
                // tapped button without notifying the adapter, so the select-all icon stays as it
                // was.
                holder.setOnClickListener(R.id.check_state, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ImageButton iv = (ImageButton)v;
                        if(msg.isChecked)
                        {
                            iv.setSelected(false);
                            iv.setBackgroundResource(R.drawable.unchecked);
                            msg.isChecked = false;
                        }else {
                            iv.setSelected(true);
                            msg.isChecked = true;
                            iv.setBackgroundResource(R.drawable.checked);
                        }
                    }
                });
                holder.setText(R.id.titles,msg.title);
                holder.setText(R.id.msg_content,msg.text);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Intent intent = new Intent(xiaoxizhongxinActivity.this,MsgContentActivity.class);
                // The item is read back through the adapter at position i, the same index into
                // datas; its title and text go as extras under the keys title and text.
                intent.putExtra("title",((Msg)adapterView.getAdapter().getItem(i)).title);
                intent.putExtra("text",((Msg)adapterView.getAdapter().getItem(i)).text);
                startActivity(intent);
            }
        });
    }

    void doAnimateUp()
    {
        // Made visible before the animation starts so the slide can be seen.
        menu.setVisibility(View.VISIBLE);
        // Y starts one full menu height below the layout position (RELATIVE_TO_SELF 1) and ends at
        // it (0), so over 200 ms the bar slides up into place; X stays at 0.
        Animation myAnimation_Translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
        myAnimation_Translate.setDuration(200);
        myAnimation_Translate.setInterpolator(AnimationUtils.loadInterpolator (this,
                android.R.anim.accelerate_decelerate_interpolator));
        menu.startAnimation(myAnimation_Translate);
    }

    void doAnimateDown()
    {
        // Y moves from the layout position (0) to one menu height below it (1); setFillAfter keeps
        // the bar there after the 200 ms, while its visibility stays VISIBLE.
        Animation myAnimation_Translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
        myAnimation_Translate.setDuration(200);
        myAnimation_Translate.setFillAfter(true);
        myAnimation_Translate.setInterpolator(AnimationUtils.loadInterpolator (this,
                android.R.anim.accelerate_decelerate_interpolator));
        menu.startAnimation(myAnimation_Translate);
    }
}
