/*
 * Serializable terminal record with codes, names, business number, String timestamps, shop and
 * user ids, status, type and channel, plus a static list.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Terminal implements Serializable {
	/**
	 * Static, so there is one list per process and it is not serialized with a Terminal.
	 */
	public static List<Terminal> terminal = new ArrayList<Terminal>();
	
	public String terminal_code;
	public String terminal_name;
	public String terminal_no;
	public String business_no;
	public String create_time;
	public String update_time;
	public int shop_id;
	public String user_id;
	public int use_status;
	public int terminal_id;
	/**
	 * Id and terminal_id are separate int fields.
	 */
	public int Id;
	public String channel;
	public String mach_bg;
	public int terminal_type;
}
