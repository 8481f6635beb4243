/*
 * Maps an int pay type to a fixed display label.
 */
package com.nordazo.huiyou.Activity.Bean;

public class PayType {

	/**
	 * Codes 1 to 5 each get their own label; any other code returns an empty string.
	 */
	static public String get(int pay_type) {

		String payType = "";
		if (pay_type == 1) {
			payType = "微信";
		} else if (pay_type == 2) {
			payType = "支付宝";
		} else if (pay_type == 3) {
			payType = "民生";
		} else if (pay_type == 4) {
			payType = "银行";
		} else if (pay_type == 5) {
			payType = "兴业";
		}
		return payType;
	}
}
