/*
 * Stand-in for the Alipay SDK's PayTask: pays a server-signed order string. The user here leaves
 * the order unpaid (resultStatus 6001, cancelled) unless a test has called setPaid(true); then it
 * answers 9000 with the order's biz_content echoed as the payment response in "result"
 * (4000 when the order string can't be read).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    /**
     * The activity is ignored; the SDK's PayTask shows its payment pages from it.
     */
    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Keys resultStatus, result and memo, as the app's result handler reads them. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // showLoading is ignored here, whereas the SDK shows a loading view when it is true.
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户取消");
        if (paid) {
            JSONObject response = new JSONObject();
            try {
                for (String pair : orderInfo.split("&")) {
                    if (pair.startsWith("biz_content=")) {
                        response = new JSONObject(URLDecoder.decode(pair.substring(12), "UTF-8"));
                    }
                }
                response.put("code", "10000").put("msg", "Success");
                answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
                answer.put("resultStatus", "9000");
                answer.put("memo", "");
            } catch (JSONException | UnsupportedEncodingException e) {
                // An order string that can't be read fails as an order error.
                answer.put("resultStatus", "4000");
                answer.put("memo", "订单支付失败");
            }
        }
        return answer;
    }
}
