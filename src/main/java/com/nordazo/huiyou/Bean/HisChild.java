/*
 * Serializable record of one entry with an id, an integer type and result code, a numeric amount,
 * a long timestamp and an owner string.
 */
package com.nordazo.huiyou.Bean;

import java.io.Serializable;

public class HisChild implements Serializable{
    public String id;
    public int type;
    public Double num;
    public long time;
    public String owner;
    public int ret;

    /**
     * The parameter order (id, type, ret, num, time, owner) differs from the field order, so
     * positional callers must follow this signature.
     */
    public HisChild(String id, int type, int ret, Double num, long time, String owner) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.ret = ret;
        this.num = num;
        this.owner = owner;
    }
}
