/*
 * Lets the user pick one of two sound options and keeps the choice. onCreate reads the saved value
 * from the sound preferences to mark the current option. getEvent writes a new choice both to the
 * static MoneySound.soundType and to the same preference key. resetOther clears both marks first,
 * so one mark is shown.
 */
package com.nordazo.huiyou.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nordazo.huiyou.Activity.Bean.MoneySound;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Receiver.Voicer;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_yuyinshezhi)
public class yuyinshezhiActivity extends BaseActivity
{
    @ViewInject(R.id.wu_check)
    ImageView wu_check;
    @ViewInject(R.id.yuyin_check)
    ImageView yuyin_check;

    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        preferences = getSharedPreferences("sound", Context.MODE_PRIVATE);
        // 0, which is also the default when nothing is saved, marks the wu option; any other value
        // marks yuyinbobao.
        int soundType = preferences.getInt("sound",0);
        if(soundType==0)
        {
            wu_check.setVisibility(View.VISIBLE);
        }else {
            yuyin_check.setVisibility(View.VISIBLE);
        }
    }

    @Event({R.id.back,R.id.wu,R.id.yuyinbobao})
    private void getEvent(View v)
    {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.wu:
                MoneySound.soundType = 0;
                // Hides both marks so the previous choice does not stay marked next to the new
                // one.
                resetOther();
                wu_check.setVisibility(View.VISIBLE);
                // commit writes synchronously, so the value is stored before the handler returns
                // and onCreate reads it back on the next launch.
                preferences.edit().putInt("sound", MoneySound.soundType).commit();
                break;
            case R.id.yuyinbobao:
                MoneySound.soundType = 1;
                resetOther();
                yuyin_check.setVisibility(View.VISIBLE);
                preferences.edit().putInt("sound", MoneySound.soundType).commit();
                // Picking the voice option asks a new Voicer to speak a fixed sample phrase using
                // the application context.
                Voicer voicer = new Voicer();
                voicer.speak(MyApp.context,"语音播报");
                break;
        }
    }

    void resetOther(){
        wu_check.setVisibility(View.INVISIBLE);
        yuyin_check.setVisibility(View.INVISIBLE);
    }
}
