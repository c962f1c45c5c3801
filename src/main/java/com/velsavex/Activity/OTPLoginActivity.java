/*
 * Asks the server to start an OTP login for a typed mobile number, using method "loginWithOTP". On
 * success it opens OTPActivity with the returned id, name, email, mobile and code. It also sets
 * the screen extra to this class's simple name, which is the value OTPActivity tests for its login
 * branch. The token comes from this activity's extras and is forwarded unchanged. openSignUp and
 * openForgotPassword open the related screens.
 */
package com.velsavex.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class OTPLoginActivity extends AppCompatActivity {

    private static final String TAG = OTPLoginActivity.class.getSimpleName();

    EditText mobileInput;
    Button submitButton;
    private ProgressDialog progressDialog;
    /**
     * Read from extras in onCreate; it stays null when the activity was started without extras,
     * and is sent as-is.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otplogin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.otplogin_toolbar);

        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the dialog stays until hideProgress runs in a callback.
        progressDialog.setCancelable(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            token = bundle.getString("token");

        mobileInput = (EditText) findViewById(R.id.otplogin_num);
        submitButton = (Button) findViewById(R.id.otplogin_submit);

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String inputMobile = mobileInput.getText().toString();

                // Only the length is checked: "98765" is rejected as too short, while any text of
                // 10 or more characters is sent.
                if (inputMobile.isEmpty())
                    Toast.makeText(OTPLoginActivity.this, "Please fill mobile number", Toast.LENGTH_SHORT).show();
                else if (inputMobile.length() < 10)
                    Toast.makeText(OTPLoginActivity.this, "Please fill a valid number.", Toast.LENGTH_SHORT).show();
                else
                    sendOtpLogin(inputMobile, token);
            }
        });
    }

    /**
     * These take a View so they fit the signature Android needs for onClick handlers declared in
     * XML.
     */
    public void openSignUp(View view)
    {
        Intent signUpIntent = new Intent(this, SignUpActivity.class);
        startActivity(signUpIntent);
    }

    public void openForgotPassword(View view)
    {
        Intent forgotIntent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(forgotIntent);
    }

    /**
     * Shows the progress dialog and posts the number and token. The reply either opens OTPActivity
     * or shows the server's error text.
     */
    public void sendOtpLogin(String mobile, String token)
    {
        progressDialog.setMessage("Logging in ...");
        showProgress();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = apiService.otpLogin("loginWithOTP", mobile, token);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                hideProgress();

                // A missing body is turned into an HttpException and handled like a network
                // failure.
                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    // A success whose method is not "loginWithOTP" is ignored, and the user stays
                    // here.
                    if (response.body().getMethod().equals("loginWithOTP"))
                    {
                        String id = response.body().getId();
                        String name = response.body().getName();
                        String email = response.body().getEmail();
                        String mobile = response.body().getMobile();
                        String otp = response.body().getOtp();

                        // No clear-task flags are set, so this screen stays on the back stack
                        // under OTPActivity.
                        Intent intent = new Intent(OTPLoginActivity.this, OTPActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("name", name);
                        intent.putExtra("email", email);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("otp", otp);
                        // OTPActivity compares this value with the literal "OTPLoginActivity".
                        // Renaming this class would send the user down the change-password branch
                        // instead.
                        intent.putExtra("screen", OTPLoginActivity.class.getSimpleName());
                        startActivity(intent);
                    }
                }
                else
                    Toast.makeText(OTPLoginActivity.this, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                // The dialog is dismissed before the toast, on both failure paths.
                hideProgress();
                Log.e(TAG, t.toString());
                Toast.makeText(OTPLoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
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
