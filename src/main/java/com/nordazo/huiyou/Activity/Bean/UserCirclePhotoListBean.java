/*
 * Models a paged response listing one user's circle posts, along with that user's nickname,
 * background and avatar; each post carries its text, image URLs, a list of users in counts, and
 * its comments. Every nested class implements Serializable, not just the outer one, because Java
 * serialization of the outer object fails with NotSerializableException if any object reachable
 * from its fields is not serializable.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.List;

public class UserCirclePhotoListBean implements Serializable{

    public int code;
    public String status;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * count, page and size are stored as received; nothing here checks them against the length
         * of items.
         */
        public int count;
        public int page;
        public int size;
        public String user_nickname;
        public String user_bg;
        public String user_avatar;
        public List<ItemsBean> items;

        public static class ItemsBean implements Serializable{

            public long circle_id;
            public long user_id;
            public String user_nickname;
            public String user_avatar;
            public long create_time;
            public ContentBean content;

            public List<CountsBean> counts;
            public List<CommentBean> comments;

            public static class ContentBean implements Serializable{

                public String text;
                public List<ImageBean> image;

                public static class ImageBean implements Serializable{

                    public String url;
                }
            }

            public static class CountsBean implements Serializable{

                public long user_id;
                public String user_nickname;

                /**
                 * Declaring this constructor removes the implicit no-argument one, so every
                 * CountsBean built in code must supply both the user id and the nickname.
                 */
                public CountsBean(long user_id, String user_nickname) {
                    this.user_id = user_id;
                    this.user_nickname = user_nickname;
                }
            }

            public static class CommentBean implements Serializable{
                public String content;
                public int object_id;
                public int comment_id;
                public int create_time;
                public long user_id;
                public String user_nickname;
                public long to_user_id;
                public String to_user_nickname;

                /**
                 * Plain comment form: comment_id and create_time stay 0, to_user_id stays 0 and
                 * to_user_nickname stays null.
                 */
                public CommentBean(String content, int object_id, long user_id, String user_nickname) {
                    this.content = content;
                    this.object_id = object_id;
                    this.user_id = user_id;
                    this.user_nickname = user_nickname;
                }

                /**
                 * Reply form. The target pair comes before the author pair, and both pairs are a
                 * long then a String, so swapped arguments still compile.
                 */
                public CommentBean(String content, int object_id, long to_user_id, String to_user_nickname, long user_id, String user_nickname) {
                    this.content = content;
                    this.object_id = object_id;
                    this.to_user_id = to_user_id;
                    this.to_user_nickname = to_user_nickname;
                    this.user_id = user_id;
                    this.user_nickname = user_nickname;
                }
            }

        }
    }
}
