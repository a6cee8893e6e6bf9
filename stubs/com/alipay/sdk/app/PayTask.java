/*
 * Stand-in for the Alipay SDK's PayTask (the Alipay app SDK is served by no registry). Alipay is a
 * billing service and there is no Alipay here, so a payment never happens: payV2 answers at once
 * with resultStatus "6002" (network error), the order string untouched and unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order string; answers "resultStatus" ("9000" paid, anything else not), "result"
     * and "memo". Call it off the main thread.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
