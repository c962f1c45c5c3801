/*
 * Checks a one-time code against the code handed over by the previous screen, then finishes one of
 * three flows picked by the "screen" extra. The user can type the code, or an SMS caught through
 * OtpReader can fill it in via otpReceived. For sign-up, a matching code sends an otpVerification
 * request, and the profile the server returns is saved to shared preferences. For OTP login, the
 * profile from the extras is saved directly. Any other caller goes on to ChangePassword with its
 * id and token. onCreate fills the fields that the submit listener and verifyOtp read later.
 */
package com.velsavex.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.velsavex.prefs.SessionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

public class OTPActivity extends AppCompatActivity implements OTPListener
{

    /**
     * Tag that labels this activity's log lines.
     */
    private static final String TAG = OTPActivity.class.getSimpleName();

    EditText otpInput;
    Button submitButton;
    /**
     * Filled from intent extras in onCreate, and which ones are set depends on screen: password
     * only for sign-up, userId only for login and the fallback flow, token for sign-up and the
     * fallback flow.
     */
    String otp, token, userId, userName, userEmail, userMobile, password, screen, service;
    /**
     * Non-cancelable dialog shared by showProgress and hideProgress, so the user cannot leave it
     * while a request is pending.
     */
    private ProgressDialog progressDialog;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // Registers this activity with OtpReader so that matching incoming SMS text reaches
        // otpReceived; the filter string is passed unchanged.
        OtpReader.bind(this, "SPAISA");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // If there are no extras at all, every field, screen included, stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            screen = bundle.getString("screen");
            // The same screen values are tested again in the submit listener, so the two if-chains
            // must keep the same names and order.
            if (screen.equals("SignUpActivity"))
            {
                userName = bundle.getString("name");
                userEmail = bundle.getString("email");
                userMobile = bundle.getString("mobile");
                password = bundle.getString("password");
                token = bundle.getString("token");
                otp = bundle.getString("otp");
                service = bundle.getString("service");
            }
            else if (screen.equals("OTPLoginActivity"))
            {
                userId = bundle.getString("id");
                userName = bundle.getString("name");
                userEmail = bundle.getString("email");
                userMobile = bundle.getString("mobile");
                otp = bundle.getString("otp");
                service = bundle.getString("service");
            }
            else
            {
                userId = bundle.getString("id");
                otp = bundle.getString("otp");
                token = bundle.getString("token");
            }
        }

        sessionManager = new SessionManager(getApplicationContext());

        otpInput = (EditText) findViewById(R.id.otp_num);
        submitButton = (Button) findViewById(R.id.otp_submit);

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The typed text is compared as a string with the code from the extras, so "0123"
                // and "123" do not match.
                String inputOTP = otpInput.getText().toString();

                if (inputOTP.isEmpty())
                {
                    Toast.makeText(OTPActivity.this, "Please fill OTP and try again", Toast.LENGTH_SHORT).show();
                }
                else if (!inputOTP.equals(otp))
                {
                    Toast.makeText(OTPActivity.this, "Please fill right OTP", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (screen.equals("SignUpActivity"))
                    {
                        verifyOtp(userName, userEmail, userMobile, password, token, service);
                    }
                    else if (screen.equals("OTPLoginActivity"))
                    {
                        // The login flow needs no server call: it marks the session logged in and
                        // writes id, name, email and mobile, the keys that OrdersActivity and
                        // PaymentSuccess later read "id" from.
                        sessionManager.setLoggedIn(true);

                        // apply() writes asynchronously, but the in-memory preferences already
                        // hold the new values when the next activity reads them.
                        SharedPreferences.Editor editor = getSharedPreferences("SirfPaisa", Context.MODE_PRIVATE).edit();
                        editor.putString("id", userId);
                        editor.putString("name", userName);
                        editor.putString("email", userEmail);
                        editor.putString("mobile", userMobile);
                        editor.apply();

                        Intent intent = new Intent(OTPActivity.this, MyNavigation.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the main
                        // screen cannot return to the login or OTP screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(OTPActivity.this, "Login Successfully", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Any screen value other than the two names lands here and passes the id
                        // and token on to ChangePassword.
                        Toast.makeText(OTPActivity.this, "Success", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(OTPActivity.this, ChangePassword.class);
                        intent.putExtra("id", userId);
                        intent.putExtra("token", token);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Sends the sign-up details with method "otpVerification". Only a reply whose status is
     * "success" and whose method echoes that name logs the user in, and it stores the profile
     * values the server sent back rather than the ones typed.
     */
    public void verifyOtp(String name, String email, String mobile, String password, String token, String service)
    {
        progressDialog.setMessage("Signing in ...");
        showProgress();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = apiService.verifyOtp("otpVerification", name, email, mobile, password, token, service);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                hideProgress();

                // A missing body, for example on a non-2xx status, is routed into onFailure
                // through an HttpException, so the user sees the same toast as for a network
                // error.
                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    // A success status carrying a different method name does nothing, and the user
                    // stays on this screen.
                    if (response.body().getMethod().equals("otpVerification"))
                    {
                        sessionManager.setLoggedIn(true);

                        String id = response.body().getId();
                        String name = response.body().getName();
                        String email = response.body().getEmail();
                        String mobile = response.body().getMobile();

                        SharedPreferences.Editor editor = getSharedPreferences("SirfPaisa", Context.MODE_PRIVATE).edit();
                        editor.putString("id", id);
                        editor.putString("name", name);
                        editor.putString("email", email);
                        editor.putString("mobile", mobile);
                        editor.apply();

                        Intent intent = new Intent(OTPActivity.this, MyNavigation.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(OTPActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                    Toast.makeText(OTPActivity.this, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                hideProgress();
                Log.e(TAG, t.toString());
                Toast.makeText(OTPActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgress()
    {
        // The isShowing guards make repeated show or hide calls harmless.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress()
    {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void otpReceived(String message)
    {
        // Only a fixed text is logged, not the message itself.
        Log.d(TAG, "OTP message received");
        String finalOTP = extractFourDigitOtp(message);
        // Filling the field does not submit it; the user still presses the submit button.
        otpInput.setText(finalOTP);
    }

    // Returns the last standalone four-digit number in the message, or "" if none
    private String extractFourDigitOtp(String message)
    {
        // The \b boundaries keep the match from landing inside longer digit runs. For example,
        // "Use 4821, ref 12345" yields "4821", while "12345" alone yields "" and blanks the field.
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String otp = "";
        while (m.find())
            otp = m.group(0);
        return otp;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The Up arrow closes this screen the same way Back does.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
