package com.velsavex.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obdafen.android.sdk.PaymentActivity;
import com.obdafen.android.sdk.PaymentParams;
import com.velsavex.R;

import java.util.ResourceBundle;

/**
 * Shows the plan chosen in PlansAdapter ("name", "price") and pays for it through the SDK.
 */
public class PlansDetailActivity extends AppCompatActivity {

    String planName, planPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans_detail);

        planName = getIntent().getStringExtra("name");
        planPrice = getIntent().getStringExtra("price");

        ((TextView) findViewById(R.id.plans_detail_name)).setText(planName);
        ((TextView) findViewById(R.id.plans_detail_price)).setText(planPrice);

        findViewById(R.id.plans_detail_pay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pay();
            }
        });
    }

    private void pay()
    {
        ResourceBundle settings = ResourceBundle.getBundle("com.velsavex.settings");
        SharedPreferences user = getSharedPreferences("SirfPaisa", MODE_PRIVATE);

        PaymentParams params = PaymentParams.getInstance();
        params.setAccountId(Integer.parseInt(settings.getString("MERCHANT_ACCOUNT_ID")));
        params.setSecureKey(settings.getString("MERCHANT_SECRET_KEY"));
        params.setAmount(planPrice);
        params.setCurrency("INR");
        params.setDescription(planName);
        params.setReferenceNo(String.valueOf(System.currentTimeMillis()));
        params.setName(user.getString("name", ""));
        params.setEmail(user.getString("email", ""));
        params.setPhone(user.getString("mobile", ""));

        startActivity(new Intent(this, PaymentActivity.class));
    }
}
