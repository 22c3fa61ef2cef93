/*
 * Shows customer-service options: a QQ contact button, a player-group button and a complaint
 * button. onCreateView inflates the layout, binds the views in initViews and then starts
 * LoadServiceInfoTask, which fills qqNumber, groupKey and the two text views when it finishes.
 * Until that task succeeds both fields are null, so the QQ button shows the not-installed toast
 * and the group button does nothing. onClick compares the tapped view's id with each button's id
 * to start a QQ chat, a group-join link or a phone call.
 */
package com.melsara.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.util.MResource;

import java.util.List;

public class ServiceFragment extends PayBaseFragment implements View.OnClickListener
{

    /**
     * Set by LoadServiceInfoTask and read when the QQ button is tapped.
     */
    String qqNumber;

    /**
     * Key appended to the group-join link; set by LoadServiceInfoTask.
     */
    String groupKey;

    private Button qqButton;

    private Button groupButton;

    private Button complaintButton;

    TextView customerQqText;

    TextView playerGroupText;

    private void initViews()
    {
        qqButton = rootView.findViewById(MResource.getIdByName(context, "id", "service_btn_qq"));
        groupButton = rootView.findViewById(MResource.getIdByName(context, "id", "service_btn_group"));
        qqButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        complaintButton = rootView.findViewById(
            MResource.getIdByName(context, "id", "service_btn_complaint"));
        complaintButton.setOnClickListener(this);
        customerQqText = rootView.findViewById(MResource.getIdByName(context, "id", "tv_customer_qq"));
        playerGroupText = rootView.findViewById(MResource.getIdByName(context, "id", "tv_player_group"));
    }

    private void loadServiceInfo()
    {
        new LoadServiceInfoTask(this).execute();
    }

    /**
     * Scans every installed package for either of the two QQ package names and stops at the first
     * match; a null package list reports false.
     */
    public boolean isQqInstalled(Context context)
    {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null)
        {
            for (int i = 0; i < packageInfoList.size(); i++)
            {
                String packageName = packageInfoList.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite") || packageName.equalsIgnoreCase("com.tencent.mobileqq"))
                {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    public boolean openQqChat(String key)
    {
        boolean started = false;
        Intent intent = new Intent();
        // The key is appended unencoded to the end of the already-encoded nested link.
        intent.setData(Uri.parse(
            "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        // startActivity throws when no app handles the scheme; that is reported as QQ not
        // installed and returns false.
        try
        {
            startActivity(intent);
            started = true;
        }
        catch (Exception e)
        {
            Toast.makeText(context, "未安装手机qq", Toast.LENGTH_SHORT).show();
        }
        return started;
    }

    public void callPhone(String phone)
    {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        // ACTION_CALL dials directly and needs CALL_PHONE; without that grant the tap does
        // nothing, because no request is made here.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == qqButton.getId())
        {
            // An empty qqNumber takes the same branch as a missing app, so the user sees the
            // not-installed message.
            if (isQqInstalled(context) && !TextUtils.isEmpty(qqNumber))
            {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            else
            {
                Toast.makeText(context, "未安装手机qq", Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == groupButton.getId())
        {
            if (!TextUtils.isEmpty(groupKey))
            {
                openQqChat(groupKey);
            }
        }
        if (v.getId() == complaintButton.getId())
        {
            callPhone("0000-12345678");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // context must be set before inflating, because MResource resolves the layout and view ids
        // through it.
        this.context = getActivity();
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "aiqu_fragment_service"), container, false);
        initViews();
        loadServiceInfo();
        return rootView;
    }
}
