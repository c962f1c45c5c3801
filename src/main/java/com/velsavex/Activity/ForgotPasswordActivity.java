/*
 * Starts a password reset by mobile number. The submit button checks the entered number, and
 * forgotPassword sends it with the registration token stored on the device. On success it opens
 * OTPActivity with the server's user id and OTP and the same token. Any other outcome ends in a
 * toast.
 */
package com.velsavex.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.velsavex.R;
import com.velsavex.model.ApiResponse;
import com.velsavex.network.ApiClient;
import com.velsavex.network.ApiService;

/**
 * Asks the server for an OTP to reset the password of a registered mobile; OTPActivity then opens
 * ChangePassword.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();

    EditText mobileInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mobileInput = (EditText) findViewById(R.id.forgot_mobile);

        findViewById(R.id.forgot_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String inputMobile = mobileInput.getText().toString();

                // Empty input and input shorter than 10 characters are rejected. "98765" fails the
                // length check, while any entry of 10 or more characters passes, since only the
                // length is checked.
                if (inputMobile.isEmpty())
                    Toast.makeText(ForgotPasswordActivity.this, "Please fill mobile number", Toast.LENGTH_SHORT).show();
                else if (inputMobile.length() < 10)
                    Toast.makeText(ForgotPasswordActivity.this, "Please fill a valid number.", Toast.LENGTH_SHORT).show();
                else
                    forgotPassword(inputMobile);
            }
        });
    }

    private void forgotPassword(String mobile)
    {
        // The token is the value saved under "regId" in the "ah_firebase" preferences, or null
        // when nothing has been saved there.
        final String token = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The first argument names the server action.
        Call<ApiResponse> call = apiService.forgotPassword("forgotPassword", mobile, token);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                // A null body goes to onFailure with an HttpException built from the response. A
                // body whose status is not exactly "success" shows the server's error message.
                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    Intent intent = new Intent(ForgotPasswordActivity.this, OTPActivity.class);
                    // This class's simple name, "ForgotPasswordActivity", is passed under
                    // "screen".
                    intent.putExtra("screen", ForgotPasswordActivity.class.getSimpleName());
                    intent.putExtra("id", response.body().getId());
                    intent.putExtra("otp", response.body().getOtp());
                    // The token sent with the request goes along to the OTP screen and may still
                    // be null.
                    intent.putExtra("token", token);
                    // finish() is not called, so Back from the OTP screen returns to this form.
                    startActivity(intent);
                }
                else
                    Toast.makeText(ForgotPasswordActivity.this, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                // The cause is logged; the user sees only a generic message.
                Log.e(TAG, t.toString());
                Toast.makeText(ForgotPasswordActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
