// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
// One conversation (setUri: rong://<package>/conversation/<type>?targetId=..): the current user's messages in a
// list, each drawn by the MessageProvider registered for its content class (tap -> onItemClick), and a text line
// with a send button that sends a TextMessage, then one button per plugin registered for the conversation type. The
// list reloads whenever RongIM's messages or user change.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.TextMessage;

/**
 * Only text can be typed in this stub. The SDK's conversation input also offers voice and emoji
 * entry, which are left out here.
 */
public class ConversationFragment extends Fragment implements Runnable {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Message message = messages.get(position);
                final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
                final UIMessage uiMessage = new UIMessage(message);
                View view = provider.newView(context, parent);
                provider.bindView(view, position, message.getContent(), uiMessage);
                view.setOnClickListener(v -> provider.onItemClick(v, position, message.getContent(), uiMessage));
                return view;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
            input.setText("");
        });
        bar.addView(send);
        // Each plugin becomes a plain button in the input row. The SDK instead places plugins in
        // an extension panel that opens from a plus button.
        for (final IPluginModule plugin : RongIM.getPlugins(type)) {
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            button.setOnClickListener(v -> plugin.onClick(this, new RongExtension(type, targetId)));
            bar.addView(button);
        }
        root.addView(bar);
        RongIM.addMessageListener(this);
        run();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeMessageListener(this);
        super.onDestroyView();
    }

    /** Reloads the messages that have a registered provider. */
    @Override
    public void run() {
        messages.clear();
        for (Message message : RongIM.getInstance().getMessages(type, targetId))
            if (RongIM.getMessageTemplate(message.getContent().getClass()) != null) messages.add(message);
        adapter.notifyDataSetChanged();
    }
}
