/*
 * Item pairing a type index, a money amount and a count with a display name taken from
 * Constant.types.
 */
package com.nordazo.huiyou.Activity.Bean;

import com.nordazo.huiyou.Utils.Constant;

public class HisPagerItem {
	public int type;
	public double money;
	public int bishu;
	public String typeName;
	public boolean visible = true;

	String names[] = Constant.types;

	public HisPagerItem(int type, double money, int bishu) {
		// type must be a valid index into Constant.types; any other value throws
		// ArrayIndexOutOfBoundsException.
		typeName = names[type];
		this.type = type;
		this.money = money;
		this.bishu = bishu;
	}
}
