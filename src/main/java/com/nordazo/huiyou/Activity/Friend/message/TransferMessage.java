/*
 * The only way to fill an instance is obtain, which copies eight strings into a fresh object. The
 * getters read back all of them except targetId and extra.
 */
package com.nordazo.huiyou.Activity.Friend.message;

import io.rong.imlib.model.MessageContent;

/**
 * A transfer in a private chat: the amount travels as imgUrl, the content is "未收钱" when sent
 * and "已收钱" when the receiver has collected it.
 */
public class TransferMessage extends MessageContent {
    private String targetId;
    private String name;
    private String imgUrl;
    private String sendUserId;
    private String sendUserName;
    private String extra;
    private String out_trade_no;
    private String content;

    /**
     * All eight arguments are Strings stored without checks, so the order matters: the amount goes
     * third and the status last, and swapping them still compiles.
     */
    public static TransferMessage obtain(String targetId, String name, String imgUrl, String sendUserId,
                                         String sendUserName, String extra, String out_trade_no, String content) {
        TransferMessage message = new TransferMessage();
        message.targetId = targetId;
        message.name = name;
        message.imgUrl = imgUrl;
        message.sendUserId = sendUserId;
        message.sendUserName = sendUserName;
        message.extra = extra;
        message.out_trade_no = out_trade_no;
        message.content = content;
        return message;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getContent() {
        return content;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
