/*
 * Opens the payment flow. onCreate resets the shared PaymentParams for a new payment, signs a
 * getFields request and sets a new session id, all before any network step. It then fetches the
 * account's payment options over Volley. showPaymentOptions runs on the response and lists each
 * option group in an expandable list. No network, a failed request or an "error" answer each end
 * in a toast with no list.
 */
package com.obdafen.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The SDK's entry: loads the account's payment options from the gateway and lists them, one form
 * per group. The merchant app fills PaymentParams before it opens this screen.
 */
public class PaymentActivity extends Activity {

    private ExpandableListView optionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        optionsList = (ExpandableListView) findViewById(R.id.lv_payment_options);

        PaymentParams params = PaymentParams.getInstance();
        // Each visit is a new payment: nothing a form set in an earlier one is posted again
        params.clearFormFields();
        // SdkConfig builds its URL from this hash when it first loads, so set it before touching it
        TreeMap<String, String> getFields = new TreeMap<String, String>();
        // TreeMap keeps the keys sorted, account_id before action, so the fields reach the hash in
        // a fixed order.
        getFields.put("account_id", String.valueOf(params.getAccountId()));
        getFields.put("action", "getFields");
        params.setSecureHash(HashUtils.secureHash(getFields, params.getSecureKey()));
        // A fresh random UUID on each visit gives each payment its own session id, which
        // WebViewActivity later posts as session_id.
        params.setSessionId(UUID.randomUUID().toString());

        // The params above are prepared even when offline; this check only stops the request.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Method.GET, SdkConfig.paymentOptionsUrl, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showPaymentOptions(response);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(PaymentActivity.this, "Invalid Response, Please Try Again",
                                Toast.LENGTH_LONG).show();
                    }
                });
        // The request goes on the shared queue under the tag "payment_options". Volley delivers
        // the responses on the main thread, so the listeners may touch views.
        RequestManager.initialize(this).addToRequestQueue(request, "payment_options");
    }

    private void showPaymentOptions(JSONObject paymentConfig) {
        // A response that has an "error" key shows that message and no list, even if it also holds
        // option groups.
        if (paymentConfig.has("error")) {
            Toast.makeText(this, paymentConfig.optString("error"), Toast.LENGTH_LONG).show();
            return;
        }
        List<String> groups = new ArrayList<String>();
        HashMap<String, List<String>> options = new HashMap<String, List<String>>();
        Iterator<String> names = paymentConfig.keys();
        while (names.hasNext()) {
            String group = names.next();
            // Only keys whose value is a JSON object become groups; top-level strings, numbers and
            // arrays are skipped. Groups appear in the order keys() returns them.
            if (paymentConfig.optJSONObject(group) != null) {
                groups.add(group);
                // Each group has exactly one child, its own name. The adapter also receives the
                // whole response.
                options.put(group, Collections.singletonList(group));
            }
        }
        optionsList.setAdapter(new PaymentOptionsAdapter(this, groups, options, paymentConfig));
    }
}
