package com.nordazo.huiyou.api;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyOkhttp {
    private static final OkHttpClient client = new OkHttpClient();

    // Blocking form post; the answer's body, or null when the call fails.
    public static String post(String url, FormBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
