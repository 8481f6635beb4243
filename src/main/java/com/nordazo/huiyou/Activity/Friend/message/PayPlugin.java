package com.nordazo.huiyou.Activity.Friend.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nordazo.huiyou.Activity.Friend.ConversationsActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * A button under a conversation that opens a pay screen (red packet, transfer) for its target.
 * The screen is started for result from ConversationsActivity, which sends the message for the
 * results 101 and 102.
 */
public class PayPlugin implements IPluginModule {
    private final String title;
    private final Class<?> screen;

    public PayPlugin(String title, Class<?> screen) {
        this.title = title;
        this.screen = screen;
    }

    @Override
    public String obtainTitle(Context context) {
        return title;
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(currentFragment.getActivity(), screen);
        intent.putExtra("targetId", extension.getTargetId());
        intent.putExtra("title", ConversationsActivity.title);
        currentFragment.getActivity().startActivityForResult(intent, 100);
    }
}
