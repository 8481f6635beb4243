/*
 * The only way to fill an instance is obtain, which copies seven strings into a fresh object. The
 * getters read them back, except targetId, which has no getter in this class.
 */
package com.nordazo.huiyou.Activity.Friend.message;

import io.rong.imlib.model.MessageContent;

/**
 * A red packet in a chat (group or private): who sent it, their avatar, the greeting and the order
 * number the server knows it by.
 */
public class GroupRedPackageMessage extends MessageContent {
    private String targetId;
    private String name;
    private String imagePath;
    private String sendUserId;
    private String sendUserName;
    private String extra;
    private String out_trade_no;

    /**
     * Arguments are stored as given, with no null checks. All are Strings, so swapped arguments
     * still compile and end up in the wrong fields.
     */
    public static GroupRedPackageMessage obtain(String targetId, String name, String imagePath, String sendUserId,
                                                String sendUserName, String extra, String out_trade_no) {
        GroupRedPackageMessage message = new GroupRedPackageMessage();
        message.targetId = targetId;
        message.name = name;
        message.imagePath = imagePath;
        message.sendUserId = sendUserId;
        message.sendUserName = sendUserName;
        message.extra = extra;
        message.out_trade_no = out_trade_no;
        return message;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getExtra() {
        return extra;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
