/*
 * Account number, bank name, int pay type and an optional name.
 */
package com.nordazo.huiyou.Activity.Bean;

public class SettleInfo {

	/**
	 * Leaves name null.
	 */
	public SettleInfo(String bank_account, String bank_name, int pay_type) {
		this.pay_type = pay_type;
		this.bank_account = bank_account;
		this.bank_name = bank_name;
	
		
	}
	/**
	 * Same as the three-argument form, but also sets name.
	 */
	public SettleInfo(String bank_account, String bank_name, int pay_type,String name) {
		this.pay_type = pay_type;
		this.bank_account = bank_account;
		this.bank_name = bank_name;
		this.name=name;
	
		
	}
	public int pay_type;
	public String bank_account;
	public String bank_name;
	public String name;
}
