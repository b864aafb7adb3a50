/*
 * Subclass of PhoneNumberParser whose getNumber just returns the inherited getNormalizedNumber
 * result.
 */
package com.data;

public class AppException  extends PhoneNumberParser {
	public AppException(String msg) {
		super(msg);
	}

	public String getNumber() {
		return getNormalizedNumber();
	}
}
