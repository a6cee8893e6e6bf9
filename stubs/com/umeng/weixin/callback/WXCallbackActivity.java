/**
 * Stand-in for the Umeng social SDK's WeChat callback activity (com.umeng.weixin, not served by
 * any registry). WeChat starts it with its reply; no sign-in service is rebuilt here, so the
 * reply is not read and the activity closes at once.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
