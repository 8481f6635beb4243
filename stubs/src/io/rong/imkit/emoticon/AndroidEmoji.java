// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {
    /** Emoji are drawn by the system font here, so the text is returned as it is. */
    public static Spannable ensure(Spannable text) {
        return text;
    }

    /** True when the text holds an emoji code point (pictographs, dingbats, symbols). */
    public static boolean isEmoji(String text) {
        return text.codePoints().anyMatch(c -> c >= 0x1F000 && c <= 0x1FAFF || c >= 0x2600 && c <= 0x27BF);
    }
}
