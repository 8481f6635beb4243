/*
 * Single shared user record whose getters prefer the in-memory field when it is non-empty and
 * otherwise fall back to the value stored in MyApp.user.
 */
package com.nordazo.huiyou.Activity.Bean;

import android.content.SharedPreferences;

import com.nordazo.huiyou.Activity.MyApp;

public class User {

	public String token = "";
	public String username = "";
	public String key = "";
	public String bus_id = "";
	public String default_machine = "";
	public String ip = "";
	public String noteTxt = "";
	public String user_id = "";
	public String terminal_no="";
	public String channel="";
	public static User user = null;

	static SharedPreferences user_P;

	/**
	 * Creates the instance once and refreshes user_P on every call; the getters need at least one
	 * get() first, or user_P is null.
	 */
	public static User get() {
		if (user == null) {
			user = new User();
		}
		user_P = MyApp.user;
		return user;
	}

	public String getBus_id() {
		// Reads the key bus_no. Example: with bus_id empty and B1 stored, this returns B1; once
		// bus_id is set to B2, B2 wins.
		String reValue = user_P.getString("bus_no", "");
		if (!bus_id.equals("")) {

			reValue = bus_id;
		}
		return reValue;
	}

	public String getKey() {
		String reValue = user_P.getString("key", "");
		if (!key.equals(""))
			reValue = key;
		return reValue;
	}

	public String getIp() {
		String reValue = user_P.getString("ip", "");
		if (!ip.equals(""))
			reValue = ip;
		return reValue;
	}

	public String getDefault_machine() {
		String reValue = user_P.getString("default_machine", "");

		if (!default_machine.equals("")) {
			reValue = default_machine;
		}
		return reValue;
	}
}
