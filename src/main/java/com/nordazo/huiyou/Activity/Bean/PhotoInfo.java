/*
 * Image URL with its int width and height, both 0 until set.
 */
package com.nordazo.huiyou.Activity.Bean;

public class PhotoInfo {



    public String url;
    public int w;
    public int h;
}
