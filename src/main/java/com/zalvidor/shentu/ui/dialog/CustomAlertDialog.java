/*
 * A two-button confirmation dialog. The caller sets an alert type and the text, and a tap on OK or
 * Cancel hides the dialog and reports that choice, with the type, to DialogManager. The type lets
 * one dialog instance serve several questions, so the handler can tell which question was
 * answered.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.manager.DialogManager;
import com.zalvidor.shentu.util.DeviceUtil;

public class CustomAlertDialog extends BaseDialog implements View.OnClickListener
{
	/**
	 * Stays NULL if setAlertType is never called, and that value is still reported on click.
	 */
	private Constants.AlertDialogType mAlertType = Constants.AlertDialogType.NULL;
	private TextView mTextContent;
	public CustomAlertDialog(Context context) 
	{
		super(context, R.style.DialogNoTitle);
	}
	
	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.BtnCancel:{
			// hide rather than dismiss keeps the dialog, so it can be shown again with new text
			// and a new type.
			hide();
			DialogManager.getInstance().clickAlertDialogCancel(mAlertType);
		}
			break;
		case R.id.BtnOk:{
			hide();
			DialogManager.getInstance().clickAlertDialogOK(mAlertType);
		}
			break;

		default:
			break;
		}
	}
	
	public void setAlertType(Constants.AlertDialogType type)
	{
		mAlertType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflater.inflate(R.layout.dialog_custom_alert, null /*ROOT*/));
		
		mTextContent = (TextView)findViewById(R.id.TextContent);
		Button btnCancel = (Button)findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(this);
		
		Button btnOK = (Button)findViewById(R.id.BtnOk);
		btnOK.setOnClickListener(this);
	}

	// 设置文本显示
	public void setContent(String content)
    {
		// mTextContent is only found in onCreate, so text set before the dialog is first created
		// is dropped.
		if( mTextContent != null )
			mTextContent.setText(content);
    }
	
	/**
	 * Must run after onCreate has set the content view, because the buttons are looked up on every
	 * call with no null check.
	 */
	public void setOkAndCancelBtnText(String okText, String cancelText)
	{
		Button btnOK = (Button)findViewById(R.id.BtnOk);
		btnOK.setText(okText);
		
		Button btnCancel = (Button)findViewById(R.id.BtnCancel);
		btnCancel.setText(cancelText);
	}
	public void setDialogWindowAttr()
	{
		getWindow().setBackgroundDrawable(getBitMap(R.drawable.launcher_1851400001));
		// The window size is the design size times DeviceUtil's scale factors, truncated to int.
		getWindow().setLayout((int)(930.6 * DeviceUtil.getScaleWidth()), (int)(638 * DeviceUtil.getScaleHeight()));
	}
	
}
