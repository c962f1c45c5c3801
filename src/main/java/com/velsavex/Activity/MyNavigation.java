package com.velsavex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.velsavex.R;
import com.velsavex.adapter.NotificationAdapter;
import com.velsavex.adapter.PlansAdapter;
import com.velsavex.adapter.ProfitLossAdapter;
import com.velsavex.adapter.RecommendedAdapter;
import com.velsavex.adapter.TipsAdapter;
import com.velsavex.model.ApiResponse;
import com.velsavex.network.ApiClient;
import com.velsavex.network.ApiService;
import com.velsavex.ui.ListDivider;

/**
 * The home screen after login: opens on the plans; its buttons show the other lists from the API
 * server, or open the orders.
 */
public class MyNavigation extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = MyNavigation.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView homeText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_navigation);

        homeText = (TextView) findViewById(R.id.home_text);
        recyclerView = (RecyclerView) findViewById(R.id.home_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        int[] buttons = {R.id.home_plans, R.id.home_orders, R.id.home_notifications, R.id.home_recommended,
                R.id.home_tips, R.id.home_profit_loss};
        for (int button : buttons)
            findViewById(button).setOnClickListener(this);

        loadList("plans");
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.home_orders)
            startActivity(new Intent(this, OrdersActivity.class));
        else if (id == R.id.home_notifications)
            loadList("notifications");
        else if (id == R.id.home_recommended)
            loadList("recommended");
        else if (id == R.id.home_tips)
            loadList("tips");
        else if (id == R.id.home_profit_loss)
            loadList("profitLoss");
        else
            loadList("plans");
    }

    private void loadList(final String method)
    {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = apiService.fetchList(method);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    homeText.setVisibility(View.GONE);
                    recyclerView.setAdapter(adapterFor(method, response.body()));
                }
                else
                {
                    homeText.setVisibility(View.VISIBLE);
                    homeText.setText(response.body().getErrorMsg());
                    recyclerView.setAdapter(null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                Log.e(TAG, t.toString());
                Toast.makeText(MyNavigation.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private RecyclerView.Adapter<?> adapterFor(String method, ApiResponse answer)
    {
        switch (method)
        {
            case "notifications":
                return new NotificationAdapter(this, R.layout.notification_list, answer.getNotifications());
            case "recommended":
                return new RecommendedAdapter(this, R.layout.recommended_list, answer.getRecommended());
            case "tips":
                return new TipsAdapter(this, R.layout.tips_list, answer.getTips());
            case "profitLoss":
                return new ProfitLossAdapter(this, R.layout.profit_loss_list, answer.getProfitLoss());
            default:
                return new PlansAdapter(this, R.layout.plans_list, answer.getPlans());
        }
    }
}
