/*
 * Shows the outcome of a payment, which arrives as a JSON string in the "payment_id" extra.
 * parsePaymentResponse reads each field and checks SecureHash against a hash computed over all
 * other fields with the merchant secret from the settings bundle. It then shows either the success
 * button or the retry layout and lists the fields in a table. For any status other than "failed"
 * it calls buyPlan, which posts the user id, description and amount with method "buyPlan". A
 * missing field or a hash mismatch ends in one catch that shows "Invalid payment response". In
 * that case buyPlan is not called and no table rows are added.
 */
package com.velsavex.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.obdafen.android.sdk.HashUtils;
import com.obdafen.android.sdk.PaymentActivity;
import com.velsavex.R;
import com.velsavex.model.ApiResponse;
import com.velsavex.network.ApiClient;
import com.velsavex.network.ApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccess extends AppCompatActivity{

    private static final String TAG = PaymentSuccess.class.getSimpleName();

    /**
     * Holds the whole JSON response text, not just an id.
     */
    String paymentIdExtra;

    Button successButton;
    LinearLayout retryLayout;

    /**
     * One field per key read from the response; all are set together in parsePaymentResponse.
     */
    String jsonPaymentId;
    String accountId, merchantRefNo, amount, dateCreated;
    String description, mode, isFlagged, billingName;
    String billingAddress, billingCity, billingState, billingPostalCode;
    String billingCountry, billingPhone, billingEmail, deliveryName;
    String deliveryAddress, deliveryCity, deliveryState, deliveryPostalCode;
    String deliveryCountry, deliveryPhone, paymentStatus, paymentMode, secureHash;

    private ProgressDialog progressDialog;
    /**
     * The id stored by the login screens, or "default" when none is stored.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_success);

        Toolbar toolbar = (Toolbar) findViewById(R.id.payment_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try
        {
            userId = getApplicationContext().getSharedPreferences("SirfPaisa", Context.MODE_PRIVATE).getString("id", "default");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        retryLayout = (LinearLayout) findViewById(R.id.ll_button);
        successButton = (Button) findViewById(R.id.btn_payment_success);
        // When the extra is absent this is null, and parsing fails into the invalid-response path.
        paymentIdExtra = getIntent().getStringExtra("payment_id");

        System.out.println("Success and Failure response to merchant app... " + paymentIdExtra);

        // Parsing runs after retryLayout and successButton are looked up, because it toggles their
        // visibility.
        parsePaymentResponse();

        successButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        Button retryButton = (Button) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This screen is finished as the payment screen starts, so Back from that screen
                // does not return here; the retry passes no extras.
                Intent newIntent = new Intent(getApplicationContext(), PaymentActivity.class);
                finish();
                startActivity(newIntent);
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void parsePaymentResponse()
    {
        try
        {
            // getString throws JSONException for any missing key, so one absent field skips the
            // hash check, buyPlan and the table.
            JSONObject jsonResult = new JSONObject(paymentIdExtra);
            jsonPaymentId = jsonResult.getString("PaymentId");
            accountId = jsonResult.getString("AccountId");
            merchantRefNo = jsonResult.getString("MerchantRefNo");
            amount = jsonResult.getString("Amount");
            dateCreated = jsonResult.getString("DateCreated");
            description = jsonResult.getString("Description");
            mode = jsonResult.getString("Mode");
            isFlagged = jsonResult.getString("IsFlagged");
            billingName = jsonResult.getString("BillingName");
            billingAddress = jsonResult.getString("BillingAddress");
            billingCity = jsonResult.getString("BillingCity");
            billingState = jsonResult.getString("BillingState");
            billingPostalCode = jsonResult.getString("BillingPostalCode");
            billingCountry = jsonResult.getString("BillingCountry");
            billingPhone = jsonResult.getString("BillingPhone");
            billingEmail = jsonResult.getString("BillingEmail");
            deliveryName = jsonResult.getString("DeliveryName");
            deliveryAddress = jsonResult.getString("DeliveryAddress");
            deliveryCity = jsonResult.getString("DeliveryCity");
            deliveryState = jsonResult.getString("DeliveryState");
            deliveryPostalCode = jsonResult.getString("DeliveryPostalCode");
            deliveryCountry = jsonResult.getString("DeliveryCountry");
            deliveryPhone = jsonResult.getString("DeliveryPhone");
            paymentStatus = jsonResult.getString("PaymentStatus");
            paymentMode = jsonResult.getString("PaymentMode");
            secureHash = jsonResult.getString("SecureHash");

            // The gateway signs its result as the SDK signs its requests: an unsigned result buys nothing
            TreeMap<String, String> signed = new TreeMap<String, String>();
            // Every key in the response goes into the TreeMap, including keys not read above.
            // Because the map sorts keys, the map passed to HashUtils.secureHash does not depend
            // on the JSON key order.
            for (Iterator<String> keys = jsonResult.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                signed.put(key, jsonResult.getString(key));
            }
            // The received hash is removed before hashing, since it cannot be part of its own
            // input.
            signed.remove("SecureHash");
            // A mismatch is raised as a JSONException so it shares the invalid-response handling.
            if (!secureHash.equals(HashUtils.secureHash(signed, ResourceBundle.getBundle("com.velsavex.settings").getString("MERCHANT_SECRET_KEY"))))
                throw new JSONException("SecureHash does not match the payment response");

            System.out.println("paymentid_rsp"+jsonPaymentId);

            // Only "failed", in any letter case, shows the retry buttons; every other status value
            // counts as success and buys the plan.
            if(paymentStatus.equalsIgnoreCase("failed"))
            {
                retryLayout.setVisibility(View.VISIBLE);
                successButton.setVisibility(View.GONE);
            }
            else
            {
                successButton.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);

                // The payment's description is what buyPlan sends as the plan id.
                buyPlan(userId, description, amount);
            }

            TableLayout paymentTable = (TableLayout) findViewById(R.id.table_payment);

            // Labels and values are parallel lists matched by index, so a new row must be added to
            // both at the same position. The labels are only displayed, never used as lookup keys.
            ArrayList<String> field = new ArrayList<String>();
            field.add("PaymentId");
            field.add("AccountId ");
            field.add("MerchantRefNo");
            field.add("Amount");
            field.add("DateCreated");
            field.add("Description");
            field.add("Mode");
            field.add("IsFlagged");
            field.add("BillingName");
            field.add("BillingPhone");
            field.add("BillingEmail");
            field.add("DeliveryName");
            field.add("DeliveryPhone");
            field.add("PaymentStatus");
            field.add("PaymentMode");
            field.add("SecureHash");

            ArrayList<String> values = new ArrayList<String>();
            values.add(jsonPaymentId);
            values.add(accountId);
            values.add(merchantRefNo);
            values.add(amount);
            values.add(dateCreated);
            values.add(description);
            values.add(mode);
            values.add(isFlagged);
            values.add(billingName);
            values.add(billingPhone);
            values.add(billingEmail);
            values.add(deliveryName);
            values.add( deliveryPhone);
            values.add(paymentStatus);
            values.add(paymentMode);
            values.add( secureHash);

            // Each row shows label, ":  " and the value in bold, in list order.
            for (int i = 0; i <field.size(); i++)
            {
                TableRow rowItem = new TableRow(this);

                TextView tvField = new TextView(this);
                TextView tvSeparator = new TextView(this);
                TextView tvValue = new TextView(this);

                tvField.setText(field.get(i));
                tvSeparator.setText(":  ");
                tvValue.setText(values.get(i));
                tvValue.setTypeface(null, Typeface.BOLD);

                rowItem.addView(tvField);
                rowItem.addView(tvSeparator);
                rowItem.addView(tvValue);
                paymentTable.addView(rowItem);
            }
        }
        catch (JSONException e)
        {
            // Only JSON problems and hash mismatches reach this catch.
            e.printStackTrace();
            Toast.makeText(this, "Invalid payment response", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the purchase once per verified non-failed payment parsed in onCreate and shows the
     * server's message. A missing body is handled like a network failure.
     */
    public void buyPlan(String userId, String id, String amount)
    {
        progressDialog.setMessage("Loading ...");
        showProgress();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = apiService.buyPlan("buyPlan", userId, id, amount);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                hideProgress();

                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    // A success status with a different method name shows nothing.
                    if (response.body().getMethod().equals("buyPlan"))
                        Toast.makeText(PaymentSuccess.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(PaymentSuccess.this, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                // The dialog is dismissed before the error toast.
                hideProgress();
                Log.e(TAG, t.toString());
                Toast.makeText(PaymentSuccess.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgress()
    {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress()
    {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Up closes this screen.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
