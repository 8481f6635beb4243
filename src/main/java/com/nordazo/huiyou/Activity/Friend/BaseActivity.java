/*
 * Gives friend screens a thread-per-call loader. Each request(code) starts a new Thread, the
 * subclass's doInBackground does the blocking work (usually through the shared SealAction), and
 * runOnUiThread posts the outcome back. The request code is the only thing that ties a callback to
 * its call.
 */
package com.nordazo.huiyou.Activity.Friend;

import android.content.Context;
import android.os.Bundle;

import com.nordazo.huiyou.Activity.Friend.server.SealAction;
import com.nordazo.huiyou.Activity.Friend.server.network.http.HttpException;

/**
 * Base of the friend screens that load through the friend actions: request(code) runs
 * doInBackground(code) on a worker thread, then onSuccess(code, result) or, when it throws,
 * onFailure(code, state, exception) on the main thread.
 */
public class BaseActivity extends com.nordazo.huiyou.Activity.BaseActivity {
    public static final int REQUEST_FAILED = -1;
    protected Context mContext;
    protected SealAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // One SealAction per screen, created here, so request() must not run before onCreate.
        action = new SealAction();
    }

    /**
     * There is no queue or cancellation: two calls run in parallel, and their callbacks arrive in
     * whichever order they finish.
     */
    public void request(final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id argument is always null when called from here.
                    final Object result = doInBackground(requestCode, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The isFinishing check drops results that arrive after the screen has
                            // started closing, so callbacks never touch a finishing activity.
                            if (!isFinishing()) onSuccess(requestCode, result);
                        }
                    });
                } catch (final HttpException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The state is always REQUEST_FAILED, and the exception itself is
                            // passed as the result object.
                            if (!isFinishing()) onFailure(requestCode, REQUEST_FAILED, e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The default returns null, which then reaches onSuccess as the result.
     */
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    public void onSuccess(int requestCode, Object result) {
    }

    public void onFailure(int requestCode, int state, Object result) {
    }
}
