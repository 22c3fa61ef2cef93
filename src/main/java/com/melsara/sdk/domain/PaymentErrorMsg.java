/*
 * Error code, message and amount, passed to OnPaymentListener.paymentError; all fields public.
 */
package com.melsara.sdk.domain;

/** 充值失败信息 */
public class PaymentErrorMsg {
	public int code;
	public String msg;
	public double money;
}
