/*
 * Serializable triple of name, num and shop strings.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;

public class CodeItem implements Serializable {
		/**
		 * The sn argument is stored in num.
		 */
		public CodeItem(String name, String sn, String shop) {
			this.name = name;
			this.num = sn;
			this.shop = shop;
		}

		public String name;
		public String num;
		public String shop;
		
		
	}
