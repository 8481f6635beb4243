/*
 * Public-field, Serializable holder for a paged list of circle posts: data carries page, size and
 * count, the viewing user's background, nickname and avatar, and the items. Each item nests its
 * content (text, video, images), a counts list of user id and nickname pairs, and a comments list.
 * Every nested type implements Serializable, so a whole instance can be written out as one object
 * graph when its lists are serializable too.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.List;

public class CircleListBean implements Serializable {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean implements Serializable {

        public int page;
        public int size;
        public int count;
        public String user_bg;
        public String user_nickname;
        public String user_avatar;
        public List<ItemsBean> items;

        public static class ItemsBean implements Serializable {

            public long circle_id;
            public long user_id;
            /**
             * create_time is a long here, while several other types in this package keep times as
             * int.
             */
            public long create_time;
            public ContentBean content;
            public List<CountsBean> counts;
            public List<CommentsBean> comments;
            public String user_nickname;
            public String user_avatar;

            public static class ContentBean implements Serializable {

                public String text;
                public String video;
                public List<ImageBean> image;

                public static class ImageBean implements Serializable {

                    public String url;
                }
            }

            public static class CountsBean implements Serializable{

                public long user_id;
                public String user_nickname;

                /**
                 * Fills both fields this type has, id and nickname.
                 */
                public CountsBean(long user_id, String user_nickname) {
                    this.user_id = user_id;
                    this.user_nickname = user_nickname;
                }
            }

            public static class CommentsBean implements Serializable{

                public long comment_id;
                public long user_id;
                public String user_nickname;
                public long to_user_id;
                public long create_time;
                public String to_user_nickname;
                public String content;

                /**
                 * Comment without a reply target: to_user_id stays 0, to_user_nickname null and
                 * create_time 0.
                 */
                public CommentsBean(String content, long comment_id, long user_id, String user_nickname) {
                    this.content = content;
                    this.comment_id = comment_id;
                    this.user_id = user_id;
                    this.user_nickname = user_nickname;
                }

                /**
                 * Reply form that also records the user being answered; create_time still stays 0.
                 */
                public CommentsBean(String content, long comment_id, long to_user_id, String to_user_nickname, long user_id, String user_nickname) {
                    this.content = content;
                    this.comment_id = comment_id;
                    this.to_user_id = to_user_id;
                    this.to_user_nickname = to_user_nickname;
                    this.user_id = user_id;
                    this.user_nickname = user_nickname;
                }
            }
        }
    }
}
