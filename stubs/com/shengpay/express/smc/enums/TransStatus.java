/*
 * Stand-in for the Shengpay express SDK's TransStatus (billing service, see README): reads the
 * status text that the Shengpay pay screen hands back.
 */
package com.shengpay.express.smc.enums;

public final class TransStatus {

	public static boolean isSuccess(String status) {
		return "SUCCESS".equals(status);
	}

	public static boolean isFailed(String status) {
		return "FAILED".equals(status);
	}
}
