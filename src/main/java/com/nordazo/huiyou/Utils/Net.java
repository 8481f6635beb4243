package com.nordazo.huiyou.Utils;

import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.R;

import java.util.Random;

/**
 * Server addresses, all from the one setting R.string.server_url.
 */
public class Net {
    // no trailing slash
    public static final String baseUrl = MyApp.context.getString(R.string.server_url);
    // the /api/* server
    public static final String hlUrl = baseUrl;
    // the OSS endpoint; uploads go to bucket "hypay", path style
    public static final String ossEndpoint = baseUrl;
    // prefix of relative image paths and of uploaded objects
    public static final String image_base_url = baseUrl + "/hypay/";

    // the /v1, /v2 server
    public static String appendUrl(String path) {
        return baseUrl + path;
    }

    public static String createRandom(boolean numberFlag, int length) {
        String chars = numberFlag ? "0123456789" : "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
