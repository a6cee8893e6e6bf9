package com.tellevel.controller.fragments.homefragment;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.huamerlibrary.BaseFragment;
import com.tellevel.server.model.User;
import com.tellevel.utils.Util;

/**
 * 供求: the supply & demand tab. The app has no supply/demand API of its own; the list is the
 * server's supply & demand web page, whose address comes from the system setting "my_sd"
 * (the same page "我的供求" opens), shown here in a WebView. In that address "{0}" becomes the
 * stored member's id and "{1}" the member's name (both empty when nobody is logged in). The page
 * is (re)loaded in onResumes (on resume and whenever the tab is shown) if the address has
 * changed, e.g. after the settings arrived or another member logged in. Without the setting a
 * tap-to-retry hint is shown.
 */
public class FragmentDemand extends BaseFragment {
    private TextView title;
    private WebView wv_demand;
    private TextView tv_demand_empty;
    /** The address currently shown, null before the first load. */
    private String loadedUrl;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.fragment_demand;
    }

    @Override
    protected void initView(View view) {
        title = (TextView) view.findViewById(R.id.title);
        wv_demand = (WebView) view.findViewById(R.id.wv_demand);
        tv_demand_empty = (TextView) view.findViewById(R.id.tv_demand_empty);
        title.setText("供求");
    }

    @Override
    protected void setView() {
        WebSettings settings = wv_demand.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links inside the page open in this tab.
        wv_demand.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        tv_demand_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings not loaded yet: ask for them again; the next tap or visit shows the page.
                if (demandUrl() == null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).GetSystemsSetting();
                }
                refreshPage();
            }
        });
        refreshPage();
    }

    @Override
    protected void onResumes() {
        refreshPage();
    }

    /** Loads the supply & demand page when its address is known and differs from the one shown. */
    private void refreshPage() {
        if (wv_demand == null) return;
        String url = demandUrl();
        if (url == null) {
            tv_demand_empty.setVisibility(View.VISIBLE);
            return;
        }
        tv_demand_empty.setVisibility(View.GONE);
        if (!url.equals(loadedUrl)) {
            loadedUrl = url;
            wv_demand.loadUrl(url);
        }
    }

    /** The "my_sd" address filled in for the stored member, or null when the setting is missing. */
    private String demandUrl() {
        String template = LoadingActivity.appInfos.get("my_sd");
        if (Util.isEmpty(template) || getActivity() == null) {
            return null;
        }
        User user = (User) Util.readUserInfot(getActivity());
        String id = user == null ? "" : user.getMemberId() + "";
        String name = user == null ? "" : Uri.encode(user.getMemberName() + "");
        return template.replace("{0}", id).replace("{1}", name);
    }

    @Override
    public void onDestroy() {
        // Not in onDestroyView: BaseFragment keeps rootView (and this WebView) for re-creation.
        if (wv_demand != null) {
            wv_demand.stopLoading();
            wv_demand.destroy();
            wv_demand = null;
        }
        super.onDestroy();
    }
}
