/*
 * A non-cancelable loading dialog with an explanation text, inflated from dialog_progress and
 * sized by setDialogWindowAttr.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class LoadingDialog extends BaseDialog {
	private TextView mTextExplain = null;
	
    public LoadingDialog(Context context)
    {
        super(context, R.style.DialogNoTitle);
    }
    
    public void dismiss()
    {
        super.dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.dialog_progress, null /*ROOT*/));
       
		mTextExplain = (TextView)findViewById(R.id.TextExplain);
    }
    
    public void setDialogWindowAttr()
    {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.launcher_1851400078));
        // The design size of 827.2 by 574.2 is scaled by DeviceUtil's factors and truncated to
        // int.
        getWindow().setLayout((int)(827.2 * DeviceUtil.getScaleWidth()), (int)(574.2 * DeviceUtil.getScaleHeight()));
    }
    
    
    /**
     * Ignored until onCreate has found the text view, so text set before the first show is lost
     * and must be set again.
     */
    public void setExplain( String explain )
    {
    	if( mTextExplain != null )
    		mTextExplain.setText( explain );
    }
    
}
