/*
 * Lets a user who has passed OTP verification set a new password. onCreate reads the user id and
 * token from the launching intent and wires the submit button. changePassword sends them with the
 * new password through the Retrofit API service. On success it shows the server's message and
 * restarts the task at OTPLoginActivity; any other outcome shows a toast and leaves this screen
 * open.
 */
package com.velsavex.Activity;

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
 * Opened after a verified OTP with the user's "id" and "token": sets that user's new password,
 * then goes back to the login screen.
 */
public class ChangePassword extends AppCompatActivity {

    private static final String TAG = ChangePassword.class.getSimpleName();

    EditText passwordInput;
    String userId, token;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Either extra is null when the launching intent lacks it, and it is sent as it is.
        userId = getIntent().getStringExtra("id");
        token = getIntent().getStringExtra("token");
        passwordInput = (EditText) findViewById(R.id.change_password_new);

        findViewById(R.id.change_password_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String password = passwordInput.getText().toString();

                // Only an empty entry is rejected here; length and strength are left to the
                // server.
                if (password.isEmpty())
                    Toast.makeText(ChangePassword.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                else
                    changePassword(password);
            }
        });
    }

    private void changePassword(String password)
    {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The first argument names the server action. The call is queued, and Retrofit delivers
        // its callbacks on the main thread, so they may show toasts and start activities.
        Call<ApiResponse> call = apiService.changePassword("changePassword", userId, token, password);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                // A missing body, as comes with an HTTP error status, goes to onFailure with an
                // HttpException built from the response, so it gets the same log and toast as a
                // network failure. Only a status exactly equal to "success" counts; any other
                // status shows the server's error message.
                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    Toast.makeText(ChangePassword.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ChangePassword.this, OTPLoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                    // screen cannot return to this screen or the OTP screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                else
                    Toast.makeText(ChangePassword.this, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                // Only the throwable's string form is logged; the user sees a generic message.
                Log.e(TAG, t.toString());
                Toast.makeText(ChangePassword.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
