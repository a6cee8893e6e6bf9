/*
 * The settings screen. It sets the title and back button, shows the installed app version, and
 * routes taps on the account, help, about and logout rows through one listener. Help and about
 * open WebViewActivity with a title and a URL looked up by key in the static
 * LoadingActivity.appInfos map. Logout clears the saved token, opens LoginActivity with a source
 * extra of 1, and closes this screen.
 */
package com.tellevel.controller.activitys.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.utils.SharedPreferencesUtils;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    private LinearLayout title_backs;
    private TextView tvTitle;
    private TextView tv_setting_version;

    private RelativeLayout rl_setting_account;
    private RelativeLayout rl_setting_help;
    private RelativeLayout rl_setting_about;

    private TextView tv_setting_exit;


    @Override
    protected void initView() {
        // The views looked up here are the ones initData attaches listeners to, so these lookups
        // must have run before that happens.
        setContentView(R.layout.activity_setting);

        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
        rl_setting_account = (RelativeLayout) findViewById(R.id.rl_setting_account);
        rl_setting_help = (RelativeLayout) findViewById(R.id.rl_setting_help);
        rl_setting_about = (RelativeLayout) findViewById(R.id.rl_setting_about);
        tv_setting_exit = (TextView) findViewById(R.id.tv_setting_exit);

        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        tvTitle.setText("设置");

        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        rl_setting_account.setOnClickListener(new myOnclick());
        rl_setting_help.setOnClickListener(new myOnclick());
        rl_setting_about.setOnClickListener(new myOnclick());
        tv_setting_exit.setOnClickListener(new myOnclick());

        // The version is shown with a leading V, so a versionName of "2.3" appears as "V2.3".
        String versionName = getVersion();
        tv_setting_version.setText("V" + versionName);
    }

    //获取版本号
    public String getVersion() {
        // Returned unchanged if the package lookup throws, so the label then reads "V1.0.0".
        String versionCode = "1.0.0";
        try {
            // The flags value 0 asks for the basic package info, which is all that versionName
            // needs.
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    class myOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_setting_account://账户设置
                    startActivity(new Intent(mActivity, AccountActivity.class));
                    break;

                case R.id.rl_setting_help://帮助中心
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // The help URL is read from LoadingActivity.appInfos under the key
                    // "help_center"; the about row uses the key "about_us" in the same way.
                    intent.putExtra("url", LoadingActivity.appInfos.get("help_center"));
                    intent.putExtra("title", "帮助中心");
                    startActivity(intent);
                    break;

                case R.id.rl_setting_about://关于我们
                    Intent aboutIntent = new Intent(mActivity, WebViewActivity.class);
                    aboutIntent.putExtra("url", LoadingActivity.appInfos.get("about_us"));
                    aboutIntent.putExtra("title", "关于我们");
                    startActivity(aboutIntent);
                    break;

                case R.id.tv_setting_exit://退出登录
                    // Logging out overwrites the saved token with an empty string rather than
                    // removing the key.
                    SharedPreferencesUtils.saveString(getApplicationContext(),"token","");
                    Intent login = new Intent(mActivity, LoginActivity.class);
                    // The source extra of 1 is passed to LoginActivity so it can tell how it was
                    // opened.
                    login.putExtra("source", 1);
                    startActivity(login);
                    // Finishing here keeps the back button from returning to settings after
                    // logout.
                    finish();
                    break;

            }
        }
    }
}
