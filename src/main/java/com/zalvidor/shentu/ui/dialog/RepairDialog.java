/*
 * A non-cancelable dialog whose shown behavior is only its window background and size. It sets no
 * content view, and its click handler and startRepair do nothing.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class RepairDialog extends BaseDialog implements View.OnClickListener
{

	public RepairDialog(Context context) 
	{
		super(context, R.style.DialogNoTitle);
	}
	
	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	

	
	public void setDialogWindowAttr()
	{
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.launcher_1850600016));
        // The width of 1034 and height of 638 are scaled by DeviceUtil's factors and truncated to
        // int.
        getWindow().setLayout((int)(1034 * DeviceUtil.getScaleWidth()), (int)(638 * DeviceUtil.getScaleHeight()));
		
	}
	
	public void startRepair()
	{
		
	}
	
}
