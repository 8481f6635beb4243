/*
 * One lazily created shared instance of registration, licence, legal-person and contact fields,
 * with start and end times as ints.
 */
package com.nordazo.huiyou.Activity.Bean;

public class QianYueObj {
	static QianYueObj instance = null;
	public String bus_reg_name;
	public String CodeName="";
	public String org_code;
	public int org_code_start_time;
	public int org_code_end_time;
	public String reg_addr;

	public String legal_person;
	public String legal_person_idcard;

	public String bus_license;
	public int bus_license_end_time;
	public int bus_license_start_time;

	public String active_scope;

	public String service_mobile;

	public String email;
	public String legal_person_mobile;
	public String payments;

	
	/**
	 * Every call after the first returns the same instance, so data assigned anywhere persists
	 * until overwritten.
	 */
	static public QianYueObj get() {
		if (instance == null)
			instance = new QianYueObj();
		return instance;
	}

}
