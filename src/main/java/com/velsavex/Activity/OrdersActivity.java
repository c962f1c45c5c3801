/*
 * Shows the signed-in user's orders in a vertical list that loads when the screen opens and
 * reloads on swipe-to-refresh. The user id comes from the shared-preferences key "id" written by
 * the OTP screens. Each load asks the server for "orders" and replaces the list's adapter. An
 * error status shows the server's message in emptyText and clears the visible rows.
 */
package com.velsavex.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.velsavex.R;
import com.velsavex.adapter.OrderAdapter;
import com.velsavex.model.ApiResponse;
import com.velsavex.model.Order;
import com.velsavex.network.ApiClient;
import com.velsavex.network.ApiService;
import com.velsavex.ui.ListDivider;

import java.util.List;

public class OrdersActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = OrdersActivity.class.getSimpleName();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Falls back to "default" when no id is stored, and that value is then sent to the server as
     * the user id.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        Toolbar toolbar = (Toolbar) findViewById(R.id.orders_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        try
        {
            // The lookup is wrapped in try/catch; if it throws, userId stays null.
            userId = getApplicationContext().getSharedPreferences("SirfPaisa", Context.MODE_PRIVATE).getString("id", "default");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        emptyText = (TextView) findViewById(R.id.oops_text);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.orders_swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.orders_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that content changes do not resize the list view
        // itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the view is attached, so the refresh spinner shows
        // while it runs.
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefreshLayout.setRefreshing(true);
                loadOrders(userId);
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Called by the swipe gesture, which has already shown the spinner.
        loadOrders(userId);
    }

    private void loadOrders(String userId)
    {
        // The spinner is set here too, so every caller shows it whether or not it set it first.
        swipeRefreshLayout.setRefreshing(true);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = apiService.fetchOrders("orders", userId);

        call.enqueue(new Callback<ApiResponse>()
        {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
            {
                swipeRefreshLayout.setRefreshing(false);

                // A missing body is handled like a network failure and leaves the current list as
                // it is.
                if (response.body() == null)
                    onFailure(call, new HttpException(response));
                else if (response.body().getStatus().equals("success"))
                {
                    if (response.body().getMethod().equals("orders"))
                    {
                        // Hides any error text left from an earlier failed load before showing the
                        // data.
                        if (emptyText.getVisibility() == View.VISIBLE)
                            emptyText.setVisibility(View.GONE);

                        List<Order> orderModelsList = response.body().getOrders();

                        // A new adapter is built on each load, so the list shows exactly the
                        // latest server result.
                        OrderAdapter adapter = new OrderAdapter(OrdersActivity.this, R.layout.orders_list, orderModelsList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // An error status shows the server's message and clears the visible rows, so
                    // old orders do not stay next to the error.
                    if (emptyText.getVisibility() == View.GONE)
                        emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(response.body().getErrorMsg());
                    recyclerView.removeAllViewsInLayout();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t)
            {
                // On failure only the spinner stops; the list and emptyText keep whatever they
                // showed before.
                swipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, t.toString());
                Toast.makeText(OrdersActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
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
