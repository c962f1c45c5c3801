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

public class SignUpActivity extends AppCompatActivity {

    private static final String TAG = SignUpActivity.class.getSimpleName();

    EditText nameInput, emailInput, mobileInput, passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        nameInput = (EditText) findViewById(R.id.signup_name);
        emailInput = (EditText) findViewById(R.id.signup_email);
        mobileInput = (EditText) findViewById(R.id.signup_mobile);
        passwordInput = (EditText) findViewById(R.id.signup_password);

        findViewById(R.id.signup_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String name = nameInput.getText().toString();
                String email = emailInput.getText().toString();
                String mobile = mobileInput.getText().toString();
                String password = passwordInput.getText().toString();

                if (name.isEmpty() || email.isEmpty() || mobile.isEmpty() || password.isEmpty())
                    Toast.makeText(SignUpActivity.this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                else
                    signUp(name, email, mobile, password);
            }
        });
    }

    private void signUp(final String name, final String email, final String mobile, final String password)
    {
        final String token = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = apiService.signUp("signUp", name, email, mobile, password, token);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    Intent intent = new Intent(SignUpActivity.this, OTPActivity.class);
                    intent.putExtra("screen", SignUpActivity.class.getSimpleName());
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("password", password);
                    intent.putExtra("otp", response.body().getOtp());
                    intent.putExtra("token", token);
                    startActivity(intent);
                }
                else
                    Toast.makeText(SignUpActivity.this, response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                Log.e(TAG, t.toString());
                Toast.makeText(SignUpActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
