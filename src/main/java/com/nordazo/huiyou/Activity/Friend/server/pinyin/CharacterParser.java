package com.nordazo.huiyou.Activity.Friend.server.pinyin;

import java.util.Locale;

/**
 * The spelling that sorts names by letter: Latin letters lower-cased; a Chinese character gives
 * the initial of its reading, found from the first character of each initial in GB2312 order.
 */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    // the first character of each initial a..z in GB2312 (pinyin) order; i, u and v start none
    private static final String FIRSTS = "啊芭擦搭蛾发噶哈击击喀垃妈拿哦啪期然撒塌挖挖挖昔压匝";
    private static final java.text.Collator COLLATOR = java.text.Collator.getInstance(Locale.CHINA);

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSpelling(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) return "";
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(Character.toLowerCase(c));
            } else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                char initial = 0;
                for (int i = 0; i < FIRSTS.length(); i++) {
                    if (COLLATOR.compare(String.valueOf(c), String.valueOf(FIRSTS.charAt(i))) >= 0) initial = (char) ('a' + i);
                }
                if (initial != 0) sb.append(initial);
            }
        }
        return sb.toString();
    }
}
