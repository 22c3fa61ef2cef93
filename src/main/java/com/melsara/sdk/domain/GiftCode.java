/*
 * Wraps one gift code string, null until setCode is called.
 */
package com.melsara.sdk.domain;

/** 礼包码 */
public class GiftCode {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
