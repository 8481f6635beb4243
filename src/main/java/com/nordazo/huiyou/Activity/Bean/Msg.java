/*
 * Message with a title, text, and read and checked flags, all set by the constructor.
 */
package com.nordazo.huiyou.Activity.Bean;

public class Msg {

	public String title;
	public String text;
	public boolean isRead;
	public boolean isChecked;
	public Msg(boolean isRead, boolean isChecked, String title, String text) {
		this.isChecked = isChecked;
		this.isRead = isRead;
		this.text = text;
		this.title = title;
	}
}
