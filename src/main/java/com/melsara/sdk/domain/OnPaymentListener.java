/*
 * paymentSuccess carries an amount and message; paymentError adds an error code to those.
 */
package com.melsara.sdk.domain;

/** 充值回调 */
public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo callbackInfo);

	void paymentError(PaymentErrorMsg errorMsg);
}
