// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
// The extension bar under a conversation: tells a plugin which conversation it was pressed in.
package io.rong.imkit;

import io.rong.imlib.model.Conversation;

public class RongExtension {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    public RongExtension(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
