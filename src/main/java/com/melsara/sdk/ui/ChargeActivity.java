/*
 * Hosts the charge screen built by ChargeState and turns results from external payment activities
 * into callbacks on the static paymentListener. onCreate publishes itself in the static instance,
 * reads the amount and pushes the ChargeState view onto BaseActivity's view stack.
 * onActivityResult handles request 300, judged from BaseApplication.payResult, and request 66537,
 * judged by TransStatus on a returned string. Each reports success or an error carrying the stored
 * amount and then finishes. The static listeners must be set before this activity starts, because
 * they are read without null checks.
 */
package com.melsara.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melsara.sdk.domain.OnChargerListener;
import com.melsara.sdk.domain.OnPaymentListener;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.util.ApiUrls;
import com.melsara.sdk.util.BaseApplication;
import com.melsara.sdk.util.DimenUtil;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.ChargeState;
import com.shengpay.express.smc.enums.TransStatus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChargeActivity extends BaseActivity {
	/**
	 * Static, set by the launching code before start. chargerListener is handed to ChargeState in
	 * onCreate.
	 */
	public static OnChargerListener chargerListener;
	public static OnPaymentListener paymentListener;
	private Double money;
	/**
	 * Points at the most recently created instance, which the web payment pages finish when they
	 * close. It is never reset here.
	 */
	public static ChargeActivity instance = null;
	private static String[] storagePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private MenuAdapter mAdapter;
	PopupWindow popupWindow;
	
	List menuItems = new ArrayList();
	View.OnClickListener clickListener = new ChargeClickListener(this);

	/**
	 * The adapter is created once and reused, while the popup and list view are rebuilt on each
	 * call.
	 */
	final void showPopupMenu(View view) {

        if (mAdapter == null) {
        	mAdapter = new MenuAdapter(this);
        }
        
		LayoutInflater inflater = getLayoutInflater();
		View popView = inflater.inflate(MResource.getIdByName(this, "layout", "ttw_menu_list"), null);
		ListView menuView = (ListView) popView
				.findViewById(MResource.getIdByName(this, "id", "lv_menu"));
		
		popupWindow = new PopupWindow(popView, DimenUtil.dip2px(this, 100), LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// getWidth returns the 100dp width given above, so the offset is -90dp and the popup's
		// right edge sits 10dp right of the anchor's left edge. At density 2 that is -200 + 20 =
		// -180px.
		int xOffset = -popupWindow.getWidth() + DimenUtil.dip2px(this, 10);
		popupWindow.showAsDropDown(view,xOffset, 0);
		menuView.setCacheColorHint(Color.TRANSPARENT);
		menuView.setAdapter(mAdapter);
		menuView.setOnItemClickListener(new ChargeItemClickListener(this));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 is examined. If payResult is null, nothing is reported and the
		// activity stays open.
		if(requestCode == 300){
			if(resultCode == 0){
				if(BaseApplication.payResult != null){
					// errCode -2 means cancelled, -1 means a signature error and 0 means success.
					// Any other code is reported as error -3.
					if(BaseApplication.payResult.errCode == -2){
						PaymentErrorMsg paymentError = new PaymentErrorMsg();
						paymentError.code = -2;
						paymentError.money = money;
						paymentError.msg = "支付失败,取消了支付";
						paymentListener.paymentError(paymentError);
						
					}
					else if(BaseApplication.payResult.errCode == -1){
						PaymentErrorMsg paymentError = new PaymentErrorMsg();
						paymentError.code = -1;
						paymentError.money = money;
						paymentError.msg = "支付失败,应用签名错误";
						paymentListener.paymentError(paymentError);
					}
					else if(BaseApplication.payResult.errCode == 0){
						PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
						paymentCallbackInfo.money = money;
						paymentCallbackInfo.msg = "支付成功";
						paymentListener.paymentSuccess(paymentCallbackInfo);
					}else{
						PaymentErrorMsg paymentError = new PaymentErrorMsg();
						paymentError.code = -3;
						paymentError.money = money;
						paymentError.msg = "支付失败";
						paymentListener.paymentError(paymentError);
					}
					finish();
				}
			}
		}
		// data must be non-null here, because returnValue is read from it directly.
		if(requestCode == 66537 && resultCode == 1002){
			String returnValue = data.getStringExtra("returnValue");
			if(ApiUrls.debug)	Logger.msg("盛付通支付返回数据=" + returnValue);
			// Success and failure come from TransStatus. A value that is neither is reported as
			// -2, "payment not completed", the same code the other branch uses for a cancel.
			if (TransStatus.isSuccess(returnValue)) {
				PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
				paymentCallbackInfo.money = money;
				paymentCallbackInfo.msg = "支付成功";
				paymentListener.paymentSuccess(paymentCallbackInfo);
				
			}else if (TransStatus.isFailed(returnValue)){
				PaymentErrorMsg paymentError = new PaymentErrorMsg();
				paymentError.code = -1;
				paymentError.money = money;
				paymentError.msg = "支付失败";
				paymentListener.paymentError(paymentError);
			}else{
				PaymentErrorMsg paymentError = new PaymentErrorMsg();
				paymentError.code = -2;
				paymentError.money = money;
				paymentError.msg = "用户未完成支付";
				paymentListener.paymentError(paymentError);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing.
		money = intent.getDoubleExtra("money", 1);
		// The window resizes when the soft keyboard opens, so input fields stay visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ChargeState chargeViewState = new ChargeState(this,chargerListener);
		chargeViewState.setOnClickListener(clickListener);
		// As the first stack entry, popping this view finishes the activity.
		pushView2Stack(chargeViewState.getContentView());
	}
}
