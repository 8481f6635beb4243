package com.nordazo.huiyou.Activity.Bean;

/**
 * Home banner (/api/index/slide on the API interface). Nothing calls this endpoint, so only the
 * /api envelope is kept: int code, 0 = success. SlideBean is what the app reads for slides.
 */
public class MainBannerBean {

    public int code;
    public String msg;
}
