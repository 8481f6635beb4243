/*
 * Serializable store record with ids, contact details, address, status and a long add_time, plus a
 * static list.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shop implements Serializable {
	/**
	 * Static, so it is shared process-wide and is not serialized with any Shop.
	 */
	static public List<Shop> shops = new ArrayList<Shop>();
		
	
	public int store_id;
	public String store_name;
	public String contact_mobile;
	public String contact_name;
	public int region_id;
	public long add_time;
	public int store_type;
	public String store_addr;
	public String store_no;
	public int store_status;

}
