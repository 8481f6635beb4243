/*
 * Holds a parsed server answer with getters only: a status code and message beside a data object,
 * whose list nests each entry's fields and a user with id, nickname and avatar. Nothing in these
 * classes sets a value.
 */
package com.nordazo.huiyou.Activity.Friend.server.response;

import java.util.List;

/**
 * The answer of the friend-request list (SealAction.getAllUserRelationship2): each request with
 * its relation type, remark, time and the other user.
 */
public class LastContactListResponse {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The static nested classes mirror the answer's nesting, so each level exists without an outer
     * instance; callers reach the entries through getData().getList().
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int relation_type;
            private String remark;
            private long update_time;
            private UserBean user;

            public int getRelation_type() {
                return relation_type;
            }

            public String getRemark() {
                return remark;
            }

            public long getUpdate_time() {
                return update_time;
            }

            public UserBean getUser() {
                return user;
            }

            /**
             * The other user of an entry, with the id kept as a string.
             */
            public static class UserBean {
                private String user_id;
                private String user_nickname;
                private String user_avatar;

                public String getUser_id() {
                    return user_id;
                }

                public String getUser_nickname() {
                    return user_nickname;
                }

                public String getUser_avatar() {
                    return user_avatar;
                }
            }
        }
    }
}
