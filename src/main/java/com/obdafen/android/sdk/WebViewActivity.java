/*
 * Runs the gateway's payment page in a WebView. onCreate posts a form-encoded, hashed copy of
 * PaymentParams to the configured payment URL, and a WebViewClient checks each navigation against
 * the configured return URL. The first time the page reaches it, onReturnUrl starts the activity
 * for PAYMENT_RESPONSE with the URL's response parameter, then finishes. The responseSent flag
 * stops later callbacks from doing this again.
 */
package com.obdafen.android.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Posts the payment in PaymentParams to the gateway's payment page. When the gateway sends the
 * browser to the return URL, hands its result JSON (query parameter "response") to the app's
 * response screen and finishes.
 */
public class WebViewActivity extends Activity {
    /**
     * This is the action of an implicit intent; if no activity handles it, startActivity throws
     * ActivityNotFoundException.
     */
    private static final String PAYMENT_RESPONSE = "com.obdafen.android.sdk.PAYMENT_RESPONSE";
    private String returnUrl;
    /**
     * Both WebViewClient callbacks can see the same return URL, so this flag lets only the first
     * one send the result.
     */
    private boolean responseSent;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ResourceBundle rb = ResourceBundle.getBundle("com.obdafen.android.sdk.configuration");
        // returnUrl is read before the WebView is set up, since both the post body and the URL
        // checks need it.
        returnUrl = rb.getString("RETURN_URL");

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the return URL keeps the WebView from loading it; other URLs
                // load as usual.
                return onReturnUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The return URL is also checked here, because a navigation can reach
                // onPageStarted without passing through shouldOverrideUrlLoading.
                onReturnUrl(url);
            }
        });
        // The form body is posted straight to the payment URL, and the WebView follows the
        // gateway's pages from there.
        webView.postUrl(rb.getString("PAYMENT_URL"), paymentPost().getBytes());
    }

    private boolean onReturnUrl(String url) {
        // This is a prefix match, so the return URL followed by any query string, such as
        // ?response=..., counts.
        if (url == null || !url.startsWith(returnUrl)) {
            return false;
        }
        if (!responseSent) {
            responseSent = true;
            Intent response = new Intent(PAYMENT_RESPONSE);
            // The value is null when the URL has no response parameter; the receiving screen gets
            // it under payment_id either way.
            response.putExtra("payment_id", Uri.parse(url).getQueryParameter("response"));
            startActivity(response);
            finish();
        }
        return true;
    }

    /** The payment as a form post, with the secure hash of its non-empty fields. */
    private String paymentPost() {
        PaymentParams p = PaymentParams.getInstance();
        // TreeMap sorts the keys, so the post lists the fields alphabetically, as in
        // account_id=12&address=&amount=100.00&..., and the hash gets the same sorted map.
        TreeMap<String, String> fields = new TreeMap<String, String>();
        fields.put("account_id", String.valueOf(p.getAccountId()));
        fields.put("reference_no", p.getReferenceNo());
        fields.put("amount", p.getAmount());
        fields.put("total_amount", p.getTotalAmount());
        fields.put("currency", p.getCurrency());
        fields.put("description", p.getDescription());
        fields.put("name", p.getName());
        fields.put("email", p.getEmail());
        fields.put("phone", p.getPhone());
        fields.put("address", p.getAddress());
        fields.put("city", p.getCity());
        fields.put("postal_code", p.getPostalCode());
        fields.put("channel", String.valueOf(p.getChannel()));
        fields.put("payment_mode", String.valueOf(p.getPaymentMethod()));
        fields.put("payment_option", p.getPaymentOption());
        fields.put("name_on_card", p.getNameOnCard());
        fields.put("card_number", p.getCardNumber());
        fields.put("card_brand", p.getCardBrand());
        fields.put("expiry", p.getExpiry());
        fields.put("cvv", p.getCvv());
        fields.put("cvv_available", p.getCvvAvailable());
        if (!p.getCvvFieldName().isEmpty()) {
            // a stored card's CVV goes under the field name the gateway gave that card, too
            fields.put(p.getCvvFieldName(), p.getCvv());
        }
        fields.put("scard", p.getStoredCard());
        fields.put("save_card", p.getSaveCard());
        fields.put("session_id", p.getSessionId());
        fields.put("return_url", returnUrl);

        StringBuilder post = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Values are URL-encoded in UTF-8, so "A&B" becomes A%26B, while keys are appended
                // as they are. Each pair ends with '&', and secure_hash fills the final slot, so
                // no '&' trails.
                post.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // The JVM always supports UTF-8, so this only turns a checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        // The hash is computed from the raw values in the map, not from the encoded post text.
        post.append("secure_hash=").append(HashUtils.secureHash(fields, p.getSecureKey()));
        return post.toString();
    }

}
