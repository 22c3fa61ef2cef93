/*
 * Hosts the user center opened from the floating icon: a vertical pager of four fragments, with
 * two parallel tab strips that select pages and are recoloured together. Tapping a cell in either
 * strip calls setCurrentItem and updateTabs directly. Swiping reaches updateTabs through
 * TabPageChangeListener. Orientation decides the window shape and which strip is visible, both in
 * onCreate and in onConfigurationChanged. The static FloatWindowManager.userCenterShowing flag is
 * cleared on back, on the collapse control's finish path and in onDestroy, so ShakeSensorListener
 * can toggle the float again. The float is made visible again only when the back key is released.
 */
package com.melsara.sdk.floatwindow;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsara.sdk.pager.FragmentTabAdapter;
import com.melsara.sdk.pager.VerticalViewPager;
import com.melsara.sdk.ui.ActivityFragment;
import com.melsara.sdk.ui.BaseActivity;
import com.melsara.sdk.ui.GiftFragment;
import com.melsara.sdk.ui.ServiceFragment;
import com.melsara.sdk.ui.UserCenterFragment;
import com.melsara.sdk.util.DimenUtil;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.PreferenceStore;
import com.melsara.sdk.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动WebActivity
 */
public class FloatWebActivity extends BaseActivity implements
		android.view.View.OnClickListener{

    /**
     * Assigned in initViews and null before it runs.
     */
    public VerticalViewPager viewPager;
    /**
     * Pages in adapter order. The index of each page here is the same index that updateTabs and
     * the tab click handlers use.
     */
    private List fragments;
    private FragmentTabAdapter pagerAdapter;

    /**
     * Clickable cells of the first tab strip; in onClick each cell maps to one pager index from 0
     * to 3.
     */
    private LinearLayout tab1Layout, tab2Layout,tab3Layout,tab4Layout;
    /**
     * Cells of the second strip, mapped to the same indexes as tab1Layout to tab4Layout so both
     * strips drive the same pages.
     */
    private LinearLayout bottomTab1Layout, bottomTab2Layout,bottomTab3Layout,bottomTab4Layout;
    /**
     * leftLayout and bottomLayout are switched between visible and gone by orientation.
     * shouqiLayout is one of three views that trigger the collapse handling in onClick.
     */
    private LinearLayout leftLayout,shouqiLayout,bottomLayout;
    /**
     * Per-tab icons and labels for both strips, all rewritten on every updateTabs call.
     */
    private ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4;
    private ImageView bottomIcon1, bottomIcon2, bottomIcon3, bottomIcon4, shouqiIcon;
    private TextView tabText1, tabText2, tabText3, tabText4;
    private TextView bottomText1, bottomText2, bottomText3, bottomText4, shouqiText;
    /**
     * dividerView is shown together with bottomLayout in portrait, and leftDividerView together
     * with leftLayout in landscape.
     */
    private View dividerView, leftDividerView;

    /**
     * Must run after setContentView, because every view is looked up by an id that MResource
     * resolves from a resource name at runtime.
     */
    private void initViews(){
        viewPager = (VerticalViewPager) findViewById(MResource.getIdByName(this, "id", "viewPager"));
        fragments = new ArrayList<>();
        // The add order fixes the page indexes: 0 UserCenterFragment, 1 GiftFragment, 2
        // ActivityFragment, 3 ServiceFragment.
        fragments.add(new UserCenterFragment());
        fragments.add(new GiftFragment());
        fragments.add(new ActivityFragment());
        fragments.add(new ServiceFragment());
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 pages on each side of the current one covers all four pages. For example,
        // on page 0 the pager also keeps pages 1 to 3, so switching tabs does not rebuild a
        // fragment.
        viewPager.setOffscreenPageLimit(3);
        // Swipes reach updateTabs through this listener, so both strips follow whichever page
        // becomes visible.
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

        tab1Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_tab1"));
        tab1Layout.setOnClickListener(this);
        tab2Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_tab2"));
        tab2Layout.setOnClickListener(this);
        tab3Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_tab3"));
        tab3Layout.setOnClickListener(this);
        tab4Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_tab4"));
        tab4Layout.setOnClickListener(this);

        bottomTab1Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_bottom_tab1"));
        bottomTab1Layout.setOnClickListener(this);
        bottomTab2Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_bottom_tab2"));
        bottomTab2Layout.setOnClickListener(this);
        bottomTab3Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_bottom_tab3"));
        bottomTab3Layout.setOnClickListener(this);
        bottomTab4Layout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "ll_bottom_tab4"));
        bottomTab4Layout.setOnClickListener(this);

        // The collapse control registers three click targets: the layout, its icon and its text.
        // onClick treats a tap on any of them the same way.
        shouqiLayout = (LinearLayout) findViewById(MResource.getIdByName(this,"id","ll_shouqi"));
        shouqiLayout.setOnClickListener(this);

        tabIcon1 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_tab1"));
        tabIcon2 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_tab2"));
        tabIcon3 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_tab3"));
        tabIcon4 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_tab4"));

        bottomIcon1 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_bottom_tab1"));
        bottomIcon2 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_bottom_tab2"));
        bottomIcon3 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_bottom_tab3"));
        bottomIcon4 = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_bottom_tab4"));

        shouqiIcon = (ImageView) findViewById(MResource.getIdByName(this,"id","iv_shouqi"));
        shouqiIcon.setOnClickListener(this);

        tabText1 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_tab1"));
        tabText2 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_tab2"));
        tabText3 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_tab3"));
        tabText4 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_tab4"));

        bottomText1 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_bottom_tab1"));
        bottomText2 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_bottom_tab2"));
        bottomText3 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_bottom_tab3"));
        bottomText4 = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_bottom_tab4"));

        shouqiText = (TextView) findViewById(MResource.getIdByName(this,"id","tv_shouqi"));
        shouqiText.setOnClickListener(this);

        // These four views are only shown or hidden by the orientation branches in onCreate and
        // onConfigurationChanged.
        dividerView = findViewById(MResource.getIdByName(this,"id","view2"));
        bottomLayout = (LinearLayout) findViewById(MResource.getIdByName(this,"id","ll_bottom"));
        leftDividerView = findViewById(MResource.getIdByName(this,"id","view_left"));
        leftLayout = (LinearLayout) findViewById(MResource.getIdByName(this,"id","ll_left"));
    }

    /**
     * Marks one tab as selected on both strips. mode is a pager index from 0 to 3; any other value
     * matches no case and changes nothing. Each case rewrites all sixteen views (eight icons and
     * eight labels): the chosen index gets its selected drawable and orange text, and the others
     * get normal drawables and gray text. Example: mode 2 gives tabIcon3 and bottomIcon3 the
     * selected message drawable, turns tabText3 and bottomText3 orange, and resets the rest.
     * Drawable and color ids are resolved by name on every call.
     */
    final void updateTabs(int mode) {
        switch (mode) {
            case 0:

                tabIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_selected"));
                tabIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_normal"));
                tabIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_normal"));
                tabIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_normal"));

                bottomIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_selected"));
                bottomIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_normal"));
                bottomIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_normal"));
                bottomIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_normal"));

                tabText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));
                tabText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));

                bottomText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));
                bottomText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));

                break;
            case 1:

                tabIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_normal"));
                tabIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_selected"));
                tabIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_normal"));
                tabIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_normal"));

                bottomIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_normal"));
                bottomIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_selected"));
                bottomIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_normal"));
                bottomIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_normal"));

                tabText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));
                tabText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));

                bottomText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));
                bottomText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));

                break;
            case 2:
                tabIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_normal"));
                tabIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_normal"));
                tabIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_selected"));
                tabIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_normal"));

                bottomIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_normal"));
                bottomIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_normal"));
                bottomIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_selected"));
                bottomIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_normal"));

                tabText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));
                tabText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));

                bottomText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));
                bottomText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                break;
            case 3:
                tabIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_normal"));
                tabIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_normal"));
                tabIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_normal"));
                tabIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_selected"));

                bottomIcon1.setImageResource(MResource.getIdByName(this,"drawable","aiqu_rebate_normal"));
                bottomIcon2.setImageResource(MResource.getIdByName(this,"drawable","aiqu_gift_normal"));
                bottomIcon3.setImageResource(MResource.getIdByName(this,"drawable","aiqu_message_normal"));
                bottomIcon4.setImageResource(MResource.getIdByName(this,"drawable","aiqu_service_selected"));

                tabText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                tabText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));

                bottomText1.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText2.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText3.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","gray")));
                bottomText4.setTextColor(getResources().getColor(MResource.getIdByName(this,"color","orange")));
                break;
        }
    }


	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Clearing userCenterShowing lets ShakeSensorListener toggle the float again. This method
		// does not make the float visible; onKeyUp does that for the back key.
		super.onBackPressed();
		FloatWindowManager.userCenterShowing = false;
		finish();
	}

	@Override
	public void onClick(View v) {

		// A cell from either strip with the same number leads to the same setCurrentItem and
		// updateTabs pair, so the two strips always show the same selection.
		if(v.getId() == tab1Layout.getId()){
			viewPager.setCurrentItem(0);
			updateTabs(0);
		}
		if(v.getId() == tab2Layout.getId()){
			viewPager.setCurrentItem(1);
			updateTabs(1);
		}
		if(v.getId() == tab3Layout.getId()){
			viewPager.setCurrentItem(2);
			updateTabs(2);
		}
		if(v.getId() == tab4Layout.getId()){
			viewPager.setCurrentItem(3);
			updateTabs(3);
		}

		if(v.getId() == bottomTab1Layout.getId()){
			viewPager.setCurrentItem(0);
			updateTabs(0);
		}
		if(v.getId() == bottomTab2Layout.getId()){
			viewPager.setCurrentItem(1);
			updateTabs(1);
		}
		if(v.getId() == bottomTab3Layout.getId()){
			viewPager.setCurrentItem(2);
			updateTabs(2);
		}
		if(v.getId() == bottomTab4Layout.getId()){
			viewPager.setCurrentItem(3);
			updateTabs(3);
		}
		// The collapse control finishes the activity directly only when the stored isShowTip value
		// is exactly "false". Any other value shows TipDialog and leaves the activity open.
		if(v.getId() == shouqiLayout.getId() || v.getId() == shouqiIcon.getId() || v.getId() == shouqiText.getId()){
			if(!PreferenceStore.getInstance(this).get("isShowTip").equals("false")){
				new TipDialog(this, MResource.getIdByName(this, "style", "dialog_style")).show();
			} else {
				// The flag is cleared before finishing so face-down toggling resumes. The float,
				// hidden when the icon was tapped, is not shown again on this path.
				FloatWindowManager.userCenterShowing = false;
				finish();
			}
		}
	}

	/**
	 *  监听横竖屏
	 *
	 * @param newConfig The new device configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs only when the activity handles configuration changes itself; otherwise Android
		// recreates it and the orientation branch in onCreate applies. Unlike onCreate, both
		// branches here also hide the float.
		super.onConfigurationChanged(newConfig);
		//检测屏幕的方向：纵向或横向
		if (newConfig.orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			//当前为横屏
			//设置横屏特效
			this.getWindow().setLayout((int) (DimenUtil.getScreenWidth(this)* 0.6), LayoutParams.MATCH_PARENT);
			// The window width is 60 percent of the value from getScreenWidth, truncated by the
			// int cast: 1920 gives 1152, and 1366 gives 819.6, which becomes 819. LEFT gravity
			// pins that narrower window to the left edge.
			this.getWindow().setGravity(Gravity.LEFT);
			// Landscape shows the left strip and its divider and hides the bottom strip and
			// dividerView. Portrait does the reverse, so after either branch exactly one strip and
			// one divider are visible.
			leftLayout.setVisibility(View.VISIBLE);
			leftDividerView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);

			//隐藏小圆圈
			FloatWindowManager.hideFloat();

		}
		else if (newConfig.orientation
				== Configuration.ORIENTATION_PORTRAIT) {
			//当前为竖屏
			//设置竖屏特效
			this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Portrait restores the full-size window that onCreate sets first.
			this.getWindow().setGravity(Gravity.LEFT);
			leftLayout.setVisibility(View.GONE);
			leftDividerView.setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);

			//隐藏小圆圈
			FloatWindowManager.hideFloat();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise Android throws.
		// FLAG_FULLSCREEN hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout is resolved by name against the application, and initViews needs it set
		// before it can find any view.
		setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_helper"));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.LEFT);
		// The orientation branch below uses views found by initViews, so it must come after this
		// call. It matches onConfigurationChanged except that it leaves the float alone. An
		// orientation that is neither landscape nor portrait keeps the full-size window set above.
		initViews();

		//检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			//当前为横屏
			//设置横屏特效
			this.getWindow().setLayout((int) (DimenUtil.getScreenWidth(this)* 0.6), LayoutParams.MATCH_PARENT);
			this.getWindow().setGravity(Gravity.LEFT);
			leftLayout.setVisibility(View.VISIBLE);
			leftDividerView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
		else if (this.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT) {
			//当前为竖屏
			//设置竖屏特效
			this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.getWindow().setGravity(Gravity.LEFT);
			leftLayout.setVisibility(View.GONE);
			leftDividerView.setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}


	}

	@Override
	protected void onDestroy() {
		// Clears the flag again in case the activity ends by a route other than back or the
		// collapse control.
		super.onDestroy();
		FloatWindowManager.userCenterShowing = false;
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a back key release restores the float. getInstance first ensures the singleton, and
		// so floatView, exists before the static showFloat uses it. Then the flag is cleared, and
		// super handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FloatWindowManager.getInstance(this);
			FloatWindowManager.showFloat();
			FloatWindowManager.userCenterShowing = false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
