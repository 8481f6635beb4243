/*
 * One lazily created shared instance holding store, pay type, pay status and time-range strings;
 * get() returns that same object on every later call, so edits persist.
 */
package com.nordazo.huiyou.Activity.Bean;

public class FilterData
 {
	public String store_id;
	public String pay_type;
	public String pay_status;
	public String startTime;
	public String endTime;

	static FilterData data = null;

	static public FilterData get() {
		if (data == null) {
			data = new FilterData();
		}

		return data;
	}
}
