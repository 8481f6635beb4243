/*
 * Event object that carries a required message string, plus optional data text and an index. The
 * three constructors set growing subsets of these, so data stays null and index stays 0 when not
 * given.
 */
package com.nordazo.huiyou.Event;

public class MessageEvent {

    public final String message;
    public String data;
    public int index;

    public MessageEvent(String message) {
        this.message = message;
    }
    public MessageEvent(String message, String data) {
        this.message = message;
        this.data = data;
    }
    public MessageEvent(String message, int index, String data) {
        this.message = message;
        this.index = index;
        this.data = data;
    }
}
