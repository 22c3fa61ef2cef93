/*
 * A non-cancelable dialog that shows the dialog_check layout on a fixed background, sized by
 * setDialogWindowAttr.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class CheckDialog extends BaseDialog {
    
    public CheckDialog(Context context)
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
        setContentView(inflater.inflate(R.layout.dialog_check, null /*ROOT*/));
    }
    
    public void setDialogWindowAttr()
    {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.launcher_1851400001));
        // The size is a fixed design size times DeviceUtil's scale factors, truncated to int. For
        // example, a width scale of 0.5 gives (int)568.7, which is 568 pixels.
        getWindow().setLayout((int)(1137.4 * DeviceUtil.getScaleWidth()), (int)(957 * DeviceUtil.getScaleHeight()));
    }
    
    
}
