/*
 * Serializable machine record with its store id and name, plus a static list.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {
    /**
     * Static, so it is shared process-wide and never serialized with an instance.
     */
    public static List<Device> devices = new ArrayList<>();
    public int mach_id;
    public String mach_no;
    public String mach_name;
    public String mach_bg;
    public int store_id;
    public String store_name;
}
