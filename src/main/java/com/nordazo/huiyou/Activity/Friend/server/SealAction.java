/*
 * Each action builds an OkHttp request against Net.hlUrl with the token and bus id from
 * User.get(), then hands it to call. call runs the request synchronously on one shared client and
 * maps the JSON body with Gson. Every failure (a non-2xx status, an I/O error or a parse error)
 * comes out as HttpException, so callers catch one type.
 */
package com.nordazo.huiyou.Activity.Friend.server;

import com.google.gson.Gson;
import com.nordazo.huiyou.Activity.Bean.CommonBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.server.network.http.HttpException;
import com.nordazo.huiyou.Activity.Friend.server.response.LastContactListResponse;
import com.nordazo.huiyou.Utils.Net;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The friend actions, as blocking calls to the /api server for the logged-in user (run them off
 * the main thread, see Friend.BaseActivity.request).
 */
public class SealAction {
    /**
     * Static, so every SealAction shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** The friend requests sent and received, with the other user of each. */
    public LastContactListResponse getAllUserRelationship2() throws HttpException {
        HttpUrl url = HttpUrl.get(Net.hlUrl + "/api/user/relationList").newBuilder()
                .addQueryParameter("access_token", User.get().token)
                .addQueryParameter("user_id", User.get().getBus_id()).build();
        LastContactListResponse response = call(new Request.Builder().url(url).build(), LastContactListResponse.class);
        // A reply without data counts as a failure here, carrying the server's msg as the message.
        if (response.getData() == null) throw new HttpException(response.getMsg(), null);
        return response;
    }

    /** Sets the relation with friendId ("20": accept the request). */
    public CommonBean agreeFriends(String friendId, String relationType) throws HttpException {
        HttpUrl url = HttpUrl.get(Net.hlUrl + "/api/user/changeFriendRelation").newBuilder()
                .addQueryParameter("access_token", User.get().token).build();
        // The user and friend ids go in the form body, while the token stays in the query string.
        FormBody body = new FormBody.Builder().add("user_id", User.get().getBus_id())
                .add("friend_id", friendId).add("relation_type", relationType).build();
        // No data check here; the caller reads the code from the CommonBean.
        return call(new Request.Builder().url(url).post(body).build(), CommonBean.class);
    }

    private <T> T call(Request request, Class<T> type) throws HttpException {
        // try-with-resources closes the response on every path, including when an exception is
        // thrown.
        try (Response response = client.newCall(request).execute()) {
            // A status of 500 becomes "HTTP 500". This HttpException is neither an IOException nor
            // a RuntimeException, so it passes the catch unwrapped.
            if (!response.isSuccessful()) throw new HttpException("HTTP " + response.code(), null);
            return new Gson().fromJson(response.body().string(), type);
        } catch (java.io.IOException | RuntimeException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }
}
