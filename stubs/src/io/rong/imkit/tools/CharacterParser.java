// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
package io.rong.imkit.tools;

public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The spelling used for search: ASCII letters lower-cased; other characters (CJK) are kept as they are. */
    public String getSelling(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) sb.append(c < 128 ? Character.toLowerCase(c) : c);
        return sb.toString();
    }
}
