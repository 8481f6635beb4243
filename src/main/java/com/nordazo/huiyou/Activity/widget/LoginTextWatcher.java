/*
 * Text watcher that rebroadcasts each edit of the field it is attached to. Every onTextChanged
 * posts a MessageEvent tagged onTextChanged, carrying the whole current text, on the default
 * EventBus, so subscribers get the text without holding a reference to the field.
 */
package com.nordazo.huiyou.Activity.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.nordazo.huiyou.Event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class LoginTextWatcher implements TextWatcher {
    String TAG="appdev";
    private CharSequence temp;//监听前的文本
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置
    private final int charMaxNum = 10;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.i(TAG, "输入文本之前的状态");
        LogUtil.d("before string length = " + s.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
        LogUtil.d("string length = " + s.length());
        // Runs on each keystroke or paste; it sends the full content, not just the changed range.
        EventBus.getDefault().post(new MessageEvent("onTextChanged",s.toString()));
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
