/*
 * Sorts friends by their letters string and puts entries that start with "#" after all others; one
 * stateless shared instance serves every caller.
 */
package com.nordazo.huiyou.Activity.Friend.server.pinyin;

import com.nordazo.huiyou.Activity.Friend.bean.Friend;

import java.util.Comparator;

/**
 * Orders friends by their letters; those under "#" (no letter) come last.
 */
public class PinyinComparator implements Comparator<Friend> {
    private static final PinyinComparator instance = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Friend o1, Friend o2) {
        boolean other1 = o1.getLetters().startsWith("#");
        boolean other2 = o2.getLetters().startsWith("#");
        // When only one side starts with "#", that side goes last: "#" against "B" returns 1.
        // Otherwise plain String order decides.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getLetters().compareTo(o2.getLetters());
    }
}
