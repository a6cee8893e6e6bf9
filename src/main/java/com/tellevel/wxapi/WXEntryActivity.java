/*
 * Takes all WeChat callback handling from the Umeng callback activity unchanged.
 */
package com.tellevel.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
