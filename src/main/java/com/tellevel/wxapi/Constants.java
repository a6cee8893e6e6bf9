/*
 * Holds the WeChat app ID used when creating and registering the API.
 */
package com.tellevel.wxapi;

public class Constants {

    // APP_ID 替换为你的应用的appID
	public static final String APP_ID = "YOUR_WX_APP_ID";
	
}
