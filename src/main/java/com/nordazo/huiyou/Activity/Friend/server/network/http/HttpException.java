package com.nordazo.huiyou.Activity.Friend.server.network.http;

/**
 * A request of the friend actions (SealAction) that got no usable answer.
 */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
