/*
 * Carries a required message string with an optional typed payload; the one-argument constructor
 * leaves content null.
 */
package com.nordazo.huiyou.Event;

public class OEvent<T> {

    public T content;
    public final String message;
    public OEvent(String message) {
        this.message = message;
    }
    public OEvent(String message, T content) {
        this.message = message;
        this.content = content;
    }
}
