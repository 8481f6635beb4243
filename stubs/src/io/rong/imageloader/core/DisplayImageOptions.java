// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
package io.rong.imageloader.core;

public class DisplayImageOptions {
    public static class Builder {
        public DisplayImageOptions build() {
            return new DisplayImageOptions();
        }
    }
}
