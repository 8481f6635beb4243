// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
package io.rong.imkit.tools;

import java.text.Collator;
import java.util.Locale;

public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    /** The first character of each initial a..z in pinyin order (i, u and v start none). */
    private static final String FIRSTS = "啊芭擦搭蛾发噶哈击击喀垃妈拿哦啪期然撒塌挖挖挖昔压匝";
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The spelling used for search: ASCII lower-cased, a Chinese character as the initial of its reading. */
    public String getSelling(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
                sb.append(c < 128 ? Character.toLowerCase(c) : c);
                continue;
            }
            char initial = c;
            for (int i = 0; i < FIRSTS.length(); i++) {
                if (COLLATOR.compare(String.valueOf(c), String.valueOf(FIRSTS.charAt(i))) >= 0) initial = (char) ('a' + i);
            }
            sb.append(initial);
        }
        return sb.toString();
    }
}
