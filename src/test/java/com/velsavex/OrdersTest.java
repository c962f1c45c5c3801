/*
 * Drives the orders, home and payment-result screens under Robolectric against a local ApiServer
 * that each test starts on port 8091 and stops afterwards. Before building an activity, tests
 * write the user id into the SirfPaisa preferences, then wait for asynchronous loads to fill a
 * RecyclerView or raise a toast before asserting. Some tests stop the server midway and null the
 * field so the After hook does not stop it again. The result helper builds PaymentSuccess intents
 * whose JSON is signed over every key but SecureHash, so a changed amount or non-JSON text can be
 * told apart from a genuine result.
 */
package com.velsavex;

import static com.velsavex.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obdafen.android.sdk.PaymentActivity;
import com.obdafen.android.sdk.PaymentParams;
import com.velsavex.Activity.*;
import com.velsavex.adapter.*;
import com.velsavex.network.ApiClient;
import com.velsavex.network.ApiService;
import com.velsavex.ui.ListDivider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Replaced by start before each test; tests that stop the server early set it to null.
     */
    ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer(8091).start();
    }

    @After
    public void stop() {
        // Null when the test already stopped the server itself, so stop is not called twice.
        if (server != null) server.stop();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static OrdersActivity ordersOf(String userId) {
        // Written and committed before buildActivity so the activity finds this user during setup;
        // users 1 and 2 hold different orders on the server.
        prefs("SirfPaisa").edit().putString("id", userId).commit();
        return Robolectric.buildActivity(OrdersActivity.class).setup().get();
    }

    /**
     * Price is compared as a plain digit string, with no currency sign.
     */
    static void assertOrder(View row, String name, String validity, String price) {
        assertEquals(name, text(row, R.id.order_name));
        assertEquals(validity, text(row, R.id.order_validity));
        assertEquals(price, text(row, R.id.order_price));
    }

    @Test
    public void ordersListAndRefresh() throws Exception {
        OrdersActivity a = ordersOf("1");
        RecyclerView list = a.findViewById(R.id.orders_recycler_view);
        // Loading is asynchronous, so the rows are read only after user 1's two orders are bound.
        await(() -> list.getChildCount() == 2);
        assertOrder(list.getChildAt(0), "Gold Plan", "90 days", "2999");
        assertOrder(list.getChildAt(1), "Silver Plan", "30 days", "999");
        assertTrue(list.getItemDecorationAt(0) instanceof ListDivider);
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        // The divider leaves space under the first row but none under the last, so the decoration
        // must skip the final item.
        assertTrue(lm.getBottomDecorationHeight(list.getChildAt(0)) > 0);
        assertEquals(0, lm.getBottomDecorationHeight(list.getChildAt(1)));

        // Places a third order straight through the API rather than the UI, so only a refresh can
        // show it; 899 differs from the listed 999, so the new row can be told apart.
        ApiClient.getClient().create(ApiService.class).buyPlan("buyPlan", "1", "Silver Plan", "899").execute();
        a.onRefresh();
        // The new order is appended at the end, at index 2.
        await(() -> list.getChildCount() == 3);
        assertOrder(list.getChildAt(2), "Silver Plan", "30 days", "899");
    }

    @Test
    public void ordersErrors() throws Exception {
        // User 2 starts with no orders, so the empty-state text shows instead of rows.
        OrdersActivity a = ordersOf("2");
        TextView oops = a.findViewById(R.id.oops_text);
        await(() -> oops.getVisibility() == View.VISIBLE);
        assertEquals("No orders yet", oops.getText().toString());

        // With the server down, refresh must report the error both inside the failingApi scope and
        // after it closes; the toast is reset in between so the second wait sees a fresh toast.
        server.stop();
        server = null;
        try (AutoCloseable failing = failingApi()) {
            a.onRefresh();
            awaitToast("Something went wrong");
            ShadowToast.reset();
        }
        a.onRefresh();
        awaitToast("Something went wrong");
    }

    @Test
    public void homeOpensOnPlansAndPlanRowPays() throws Exception {
        Activity host = Robolectric.buildActivity(MyNavigation.class).setup().get();
        RecyclerView list = host.findViewById(R.id.home_list);
        // Home opens on the plans list with two plans; row 1 is Silver Plan at 999.
        await(() -> list.getChildCount() == 2);
        assertTrue(list.getItemDecorationAt(0) instanceof ListDivider);
        View row = list.getChildAt(1);
        assertEquals("Silver Plan", text(row, R.id.selectplan_name));
        assertEquals("999", text(row, R.id.selectplan_rupee));

        // Tapping the row background starts PlansDetailActivity; the captured intent is reused to
        // build that screen, so it carries the chosen plan.
        row.findViewById(R.id.selectplan_background).performClick();
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(PlansDetailActivity.class.getName(), i.getComponent().getClassName());
        // Profile fields are stored before the detail screen is built so the payment parameters
        // can be checked against them.
        prefs("SirfPaisa").edit().putString("name", "Asha Rao").putString("email", "asha@example.com")
                .putString("mobile", "9876543210").commit();
        Activity detail = Robolectric.buildActivity(PlansDetailActivity.class, i).setup().get();
        assertEquals("Silver Plan", text(detail.findViewById(android.R.id.content), R.id.plans_detail_name));
        assertEquals("999", text(detail.findViewById(android.R.id.content), R.id.plans_detail_price));

        // Pay starts the SDK's PaymentActivity and fills the PaymentParams singleton that is read
        // back below.
        detail.findViewById(R.id.plans_detail_pay).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        PaymentParams p = PaymentParams.getInstance();
        assertEquals(5880, p.getAccountId());
        // The same key that result passes to GatewayServer.hash when signing.
        assertEquals("3f6c1e9a7b2d4c58", p.getSecureKey());
        assertEquals("999", p.getAmount());
        assertEquals("INR", p.getCurrency());
        assertEquals("Silver Plan", p.getDescription());
        // The reference number varies from run to run, so only non-empty is checked.
        assertFalse(p.getReferenceNo().isEmpty());
        assertEquals("Asha Rao", p.getName());
        assertEquals("asha@example.com", p.getEmail());
        assertEquals("9876543210", p.getPhone());
    }

    @Test
    public void homeButtonsShowTheirLists() throws Exception {
        Activity home = Robolectric.buildActivity(MyNavigation.class).setup().get();
        RecyclerView list = home.findViewById(R.id.home_list);
        // Waits for the initial plans load to finish before switching to other lists.
        await(() -> list.getAdapter() instanceof PlansAdapter);
        home.findViewById(R.id.home_orders).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Four parallel arrays: index b gives a button, the adapter it must install, the field
        // read from row 1, and that row's expected text. For example, b=2 clicks home_tips,
        // expects TipsAdapter and reads tip_name as "Book half profit in WIPRO".
        int[] buttons = {R.id.home_notifications, R.id.home_recommended, R.id.home_tips, R.id.home_profit_loss};
        Class<?>[] adapters = {NotificationAdapter.class, RecommendedAdapter.class, TipsAdapter.class, ProfitLossAdapter.class};
        int[] fields = {R.id.notification_msg, R.id.recommended_name, R.id.tip_name, R.id.loos_profit};
        String[] lastRows = {"INFY reached 1620", "Sell TCS below 3900", "Book half profit in WIPRO", "Loss"};
        for (int b = 0; b < 4; b++) {
            // Copied to a local because the lambda needs an effectively final value, and b
            // changes.
            Class<?> type = adapters[b];
            home.findViewById(buttons[b]).performClick();
            // Both checks are needed, since the previous list also had two rows and the count
            // alone would pass before the new adapter arrives.
            await(() -> type.isInstance(list.getAdapter()) && list.getChildCount() == 2);
            assertEquals(lastRows[b], text(list.getChildAt(1), fields[b]));
        }

        // Replaces the tips data with an empty array, which must clear the adapter and show the
        // empty message instead.
        server.data.add("tips", new com.google.gson.JsonArray());
        home.findViewById(R.id.home_tips).performClick();
        TextView message = home.findViewById(R.id.home_text);
        await(() -> list.getAdapter() == null && message.getVisibility() == View.VISIBLE);
        assertEquals("Nothing here yet", message.getText().toString());
        // Once the server is down, reloading plans must end in the error toast.
        server.stop();
        server = null;
        home.findViewById(R.id.home_plans).performClick();
        awaitToast("Something went wrong");
    }

    /** A result the gateway signed for 2999 that reaches the app with this amount. */
    static Activity result(String status, String amount) {
        // The result's 26 key names, with SecureHash last; each key starts as "x".
        String[] keys = {"PaymentId", "AccountId", "MerchantRefNo", "Amount", "DateCreated", "Description",
                "Mode", "IsFlagged", "BillingName", "BillingAddress", "BillingCity", "BillingState",
                "BillingPostalCode", "BillingCountry", "BillingPhone", "BillingEmail", "DeliveryName",
                "DeliveryAddress", "DeliveryCity", "DeliveryState", "DeliveryPostalCode", "DeliveryCountry",
                "DeliveryPhone", "PaymentStatus", "PaymentMode", "SecureHash"};
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            for (String k : keys) json.put(k, "x");
            // A null status makes org.json remove PaymentStatus instead of storing it.
            json.put("Amount", "2999").put("Description", "Gold Plan").put("PaymentStatus", status);
            // TreeMap keeps the fields sorted by key, so the hash input has a fixed order.
            java.util.TreeMap<String, String> signed = new java.util.TreeMap<>();
            for (String k : keys) signed.put(k, json.optString(k));
            // SecureHash still holds "x" at this point and is kept out of its own signature.
            signed.remove("SecureHash");
            // Amount is overwritten only after hashing, so any amount other than 2999 breaks the
            // signature; result("Successful", "1") carries a hash computed over 2999.
            json.put("SecureHash", GatewayServer.hash(signed, "3f6c1e9a7b2d4c58")).put("Amount", amount);
        } catch (org.json.JSONException e) {
            // JSONException is checked, so it is rethrown as AssertionError and callers need no
            // throws clause.
            throw new AssertionError(e);
        }
        // A null status sends plain non-JSON text instead, for the invalid-response case.
        Intent i = new Intent().putExtra("payment_id", status == null ? "not json" : json.toString());
        return Robolectric.buildActivity(PaymentSuccess.class, i).setup().get();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void paidResultBuysPlan() throws Exception {
        // Pays as user 2, who has no orders, so the list later shows exactly the one bought plan.
        prefs("SirfPaisa").edit().putString("id", "2").commit();
        Activity a = result("Successful", "2999");
        assertEquals(16, ((TableLayout) a.findViewById(R.id.table_payment)).getChildCount());
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_payment_success));
        assertEquals(View.GONE, visibility(a, R.id.ll_button));
        awaitToast("Plan bought successfully");

        RecyclerView list = ordersOf("2").findViewById(R.id.orders_recycler_view);
        await(() -> list.getChildCount() == 1);
        assertOrder(list.getChildAt(0), "Gold Plan", "90 days", "2999");

        // With the plans list emptied, the paid Gold Plan matches no plan, giving "Unknown plan".
        server.data.add("plans", new com.google.gson.JsonArray());
        result("Successful", "2999");
        awaitToast("Unknown plan");
        server.stop();
        server = null;
        // With the server down, the purchase attempt must report the generic error.
        try (AutoCloseable failing = failingApi()) {
            result("Successful", "2999");
            awaitToast("Something went wrong");
        }
    }

    @Test
    public void failedAndInvalidResults() {
        Activity a = result("failed", "2999");
        assertEquals(16, ((TableLayout) a.findViewById(R.id.table_payment)).getChildCount());
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_button));
        assertEquals(View.GONE, visibility(a, R.id.btn_payment_success));
        // Retry starts PaymentActivity again and finishes this screen; cancel only finishes it,
        // with no dialog shown.
        a.findViewById(R.id.btn_retry).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        a = result("failed", "2999");
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // not JSON, then a paid result whose amount the gateway did not sign: neither buys the plan
        for (String amount : new String[] {null, "1"}) {
            // Reset so the toast checked below comes from this iteration, not the previous one.
            ShadowToast.reset();
            // A null amount selects the non-JSON path, while "1" gives a signed result with an
            // altered amount; in both cases the table stays empty.
            a = result(amount == null ? null : "Successful", amount);
            assertEquals(0, ((TableLayout) a.findViewById(R.id.table_payment)).getChildCount());
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals("Invalid payment response", ShadowToast.getTextOfLatestToast());
        }
    }
}
