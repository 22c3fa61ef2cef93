/*
 * Amount as a double plus a message, passed to OnPaymentListener.paymentSuccess.
 */
package com.melsara.sdk.domain;

/** 充值成功信息 */
public class PaymentCallbackInfo {
	public double money;
	public String msg;
}
