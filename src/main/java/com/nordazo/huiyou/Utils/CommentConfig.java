package com.nordazo.huiyou.Utils;

/**
 * What the comment bar is about to send: a comment on a post (PUBLIC) or a reply to one of its
 * comments (REPLY), and where that post and comment sit in the list.
 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    public long circle_id;
    public int circlePosition;
    public int commentPosition;
    public long comment_id;
    public long to_user_id;
    public String to_user_nickname;
    public Type commentType;
}
