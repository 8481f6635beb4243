/*
 * Groups a list of HisChild entries under one time label string.
 */
package com.nordazo.huiyou.Bean;

import java.util.List;

public class HisParent{
    public String time;
    public List<HisChild> childdatas;

    public HisParent(String time, List<HisChild> datas) {
        this.time = time;
        this.childdatas = datas;
    }
}
