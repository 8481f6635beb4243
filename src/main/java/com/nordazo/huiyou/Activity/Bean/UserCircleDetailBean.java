/*
 * Detail of one circle post: data holds ids, time, author nickname and avatar, content with text,
 * video and images, a counts list and a comments list. The outer class is not Serializable, but
 * DataBean and every type nested in it is, so the data object can be serialized on its own.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.List;

public class UserCircleDetailBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean implements Serializable {

        public long circle_id;
        public long user_id;
        public long create_time;
        public String user_nickname;
        public String user_avatar;
        public ContentBean content;
        public List<CountsBean> counts;
        public List<CommentsBean> comments;

        public static class ContentBean implements Serializable {

            public String text;
            public String video;
            public List<ImageBean> image;

            public static class ImageBean implements Serializable {

                public String url;
            }
        }

        public static class CountsBean implements Serializable {

            public long user_id;
            public String user_nickname;
            public String user_avatar;

            /**
             * Neither argument covers user_avatar, so it stays null.
             */
            public CountsBean(long user_id, String user_nickname) {
                this.user_id = user_id;
                this.user_nickname = user_nickname;
            }
        }

        public static class CommentsBean implements Serializable {

            public long comment_id;
            public long user_id;
            public String user_nickname;
            public long to_user_id;
            public String to_user_nickname;
            public String user_avatar;
            public String content;
            public long create_time;

            /**
             * Sets only content, user_id and nickname; comment_id and to_user_id stay 0, and the
             * reply name and avatar stay null.
             */
            public CommentsBean(String content, long user_id, String user_nickname) {
                this.user_id = user_id;
                this.user_nickname = user_nickname;
                this.content = content;
            }

            /**
             * Adds the comment id and the user being replied to; user_avatar and create_time stay
             * unset.
             */
            public CommentsBean(String content, long comment_id, long to_user_id, String to_user_nickname, long user_id, String user_nickname) {
                this.comment_id = comment_id;
                this.to_user_id = to_user_id;
                this.to_user_nickname = to_user_nickname;
                this.user_id = user_id;
                this.user_nickname = user_nickname;
                this.content = content;
            }
        }
    }
}
