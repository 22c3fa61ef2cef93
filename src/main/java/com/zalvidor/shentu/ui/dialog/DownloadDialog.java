/*
 * Shows two labelled progress rows on a fixed background, each with two title texts, a percentage
 * and a progress bar. onCreate looks up all eight views, and update then rewrites them together.
 * update must only run after onCreate, because it uses the views with no null checks.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class DownloadDialog extends BaseDialog {
	
	/**
	 * Titles 1 and 2 and progress 1 belong to the first row. Titles 3 and 4 and progress 2 belong
	 * to the second row.
	 */
	private TextView mTextTitle1;
	private TextView mTextTitle2;
	private TextView mTextTitle3;
	private TextView mTextTitle4;
	private TextView mTextProgress1;
	private TextView mTextProgress2;
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;
	
    public DownloadDialog(Context context)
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
        setContentView(inflater.inflate(R.layout.dialog_download, null /*ROOT*/));

        mTextTitle1 = (TextView)findViewById(R.id.TextTitle1);
        mTextTitle2 = (TextView)findViewById(R.id.TextTitle2);
        mTextTitle3 = (TextView)findViewById(R.id.TextTitle3);
        mTextTitle4 = (TextView)findViewById(R.id.TextTitle4);
        mTextProgress1 = (TextView)findViewById(R.id.TextProcess1);
        mTextProgress2 = (TextView)findViewById(R.id.TextProcess2);
        mProgressBar1 = (ProgressBar)findViewById(R.id.progressBar3);
        mProgressBar2 = (ProgressBar)findViewById(R.id.progressBar4);
    }
    
    public void setDialogWindowAttr()
    {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.launcher_1850600016));
        // The window is sized from the design size times DeviceUtil's scale factors, truncated to
        // int.
        getWindow().setLayout((int)(930.6 * DeviceUtil.getScaleWidth()), (int)(638 * DeviceUtil.getScaleHeight()));
    }
    
    public void update( String title1, String title2, int progress1, String title3, String title4, int progress2 )
    {
    	mTextTitle1.setText( title1 );
        mTextTitle2.setText( title2 );
        mTextTitle3.setText( title3 );
        mTextTitle4.setText( title4 );
        // The same integer drives both the text and the bar. For example, a progress1 of 30 shows
        // 30% and sets the bar to 30 against the maximum defined in the layout.
        mTextProgress1.setText( progress1+"%" );
        mTextProgress2.setText( progress2+"%" );
        mProgressBar1.setProgress( progress1 );
        mProgressBar2.setProgress( progress2 );
    }
}
