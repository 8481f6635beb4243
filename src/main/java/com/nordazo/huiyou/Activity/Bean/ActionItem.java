package com.nordazo.huiyou.Activity.Bean;

/**
 * One entry of the like/comment popup (SnsPopupWindow). Callers rewrite mTitle ("赞" or "取消")
 * and read it back to decide between liking and unliking.
 */
public class ActionItem {

    public CharSequence mTitle;
}
