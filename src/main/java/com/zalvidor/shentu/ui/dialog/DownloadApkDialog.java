/*
 * Shows download progress as percentage text on a fixed background. setProcess updates the text
 * once onCreate has found the view.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class DownloadApkDialog extends BaseDialog {
	private TextView mTextProcess = null;
	
    public DownloadApkDialog(Context context)
    {
        super(context, R.style.DialogNoTitle);
        mContext = context;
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
        setContentView(inflater.inflate(R.layout.dialog_download_apk, null /*ROOT*/));
        
        mTextProcess = (TextView)findViewById(R.id.TextProcess);
        // Starts at 0% each time the content is created.
        mTextProcess.setText( "0%" );
    }
    
    public void setDialogWindowAttr()
    {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.launcher_1851400079));
        getWindow().setLayout((int)(1190.8 * DeviceUtil.getScaleWidth()), (int)(237.99999999999997 * DeviceUtil.getScaleHeight()));
    }
    
    public void setProcess( int process )
    {
    	// Calls made before onCreate are ignored, because the text view is still null.
    	if( mTextProcess != null )
    	{
    		// Zero and negative values show 0%. There is no upper clamp, so 45 shows 45% and 150
    		// shows 150%.
    		if( process <= 0 )
    		{
    			mTextProcess.setText( "0%" );
    		}
    		else
    			mTextProcess.setText( String.valueOf( process )+"%" );
    	}
    }
    
}
