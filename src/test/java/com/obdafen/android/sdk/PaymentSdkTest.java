/*
 * Drives the payment SDK's PaymentActivity under Robolectric against a local gateway server on
 * port 8092. fill() writes the order into the shared PaymentParams singleton before each test.
 * open() starts the activity, waits for the payment groups and expands one group's form. Each
 * group test walks the form's toasts through click() until summary() checks the total and submits,
 * which starts WebViewActivity. PostShadow captures the form that WebView would post, so pay() can
 * replay it over HTTP and follow the gateway's redirect to the result screen.
 */
package com.obdafen.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.velsavex.Activity.PaymentSuccess;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import standin.GatewayServer;

/**
 * Registers PostShadow for every test, so each WebView in the run records its post instead of
 * loading it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentSdkTest.PostShadow.class)
public class PaymentSdkTest {
    /** Records WebView.postUrl, which Robolectric does not load. */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * Static because each WebView gets its own shadow instance; pay() reads these after the
         * activity that posted has been built. They are overwritten by each post and never cleared
         * between tests.
         */
        static String url;
        static byte[] data;

        /**
         * Replaces the real post entirely: nothing is sent, and the URL and body are only kept for
         * pay() to replay.
         */
        @Implementation
        protected void postUrl(String u, byte[] d) {
            url = u;
            data = d;
        }
    }

    /**
     * One server for the whole class: fill() creates it on the first test and stop() shuts it down
     * after the last one.
     */
    static GatewayServer gateway;
    PaymentActivity act;
    ExpandableListView list;

    @Before
    public void fill() throws Exception {
        // The reference number comes from nanoTime, so each test submits a different one. The
        // other PaymentParams fields, such as payment type or card number, are not reset here and
        // carry over from earlier tests in the same run.
        if (gateway == null) gateway = new GatewayServer(8092).start();
        PaymentParams p = PaymentParams.getInstance();
        p.setAccountId(5880);
        p.setSecureKey("3f6c1e9a7b2d4c58");
        p.setAmount("500");
        p.setCurrency("INR");
        p.setDescription("Gold Plan");
        p.setReferenceNo("R" + System.nanoTime());
        p.setName("Asha Rao");
        p.setEmail("asha@example.com");
        p.setPhone("9876543210");
    }

    @AfterClass
    public static void stop() {
        gateway.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart, which is about five seconds. Idling the main looper each
     * round runs callbacks that background responses posted to it. The final assertion fails the
     * test if the condition never held.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The toast record is cleared first, so the return value is the toast raised by this click, or
     * null if it raised none.
     */
    static String click(View v) {
        ShadowToast.reset();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts PaymentActivity and waits for the gateway's groups. */
    void start() throws Exception {
        // The adapter is only set once the gateway's answer arrives, so start() waits for it
        // rather than reading it right after setup().
        act = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        list = act.findViewById(R.id.lv_payment_options);
        until(() -> list.getExpandableListAdapter() != null);
    }

    /** Expands the group and returns its form. */
    View expand(int g) {
        list.expandGroup(g);
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes every earlier group is collapsed: the rows are then groups 0..g followed by g's
        // form. For example, expand(2) puts groups at rows 0, 1 and 2, so the form is child 3.
        return list.getChildAt(g + 1);
    }

    View open(String group) throws Exception {
        start();
        // Scans the group labels until one equals the name; the name must be one the gateway
        // lists.
        for (int g = 0; ; g++)
            if (group.equals(list.getExpandableListAdapter().getGroup(g))) return expand(g);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int[] ids, String... values) {
        // Fills each id with the value at the same index, so values must be at least as long as
        // ids.
        for (int i = 0; i < ids.length; i++) ((TextView) root.findViewById(ids[i])).setText(values[i]);
    }

    /** Opens the popup of a field and returns its list. */
    static ListView popup(View field) {
        // The field's click is expected to show an AlertDialog holding lv_list; the latest dialog
        // is taken to be that one.
        field.performClick();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_list);
    }

    static void pick(ListView popup, int position) {
        // Passes a null view and uses the position as the id, which is enough for the list's item
        // click listener.
        popup.performItemClick(null, position, position);
    }

    /** Waits for the order summary, checks its total, submits: WebViewActivity opens. */
    void summary(String total) throws Exception {
        // Earlier dialogs, such as the option pickers, have no tv_total_amount, so its presence
        // marks the order summary.
        until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_total_amount) != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // endsWith ignores any currency prefix; 500.00 is the amount fill() sets.
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_order_amount).endsWith("500.00"));
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_total_amount).endsWith(total));
        d.findViewById(R.id.btn_submit).performClick();
        opened(WebViewActivity.class);
    }

    void opened(Class<?> activity) throws Exception {
        until(() -> {
            // peek leaves the intent queued, so the condition can be checked again by until() and
            // by later calls.
            Intent i = shadowOf(act).peekNextStartedActivity();
            return i != null && activity.getName().equals(i.getComponent().getClassName());
        });
    }

    /**
     * Name on card first, then the four number boxes, in the order type() expects its values.
     */
    static final int[] CARD = {R.id.ed_credit_nameoncard, R.id.ed_credit_cardno_box1, R.id.ed_credit_cardno_box2,
            R.id.ed_credit_cardno_box3, R.id.ed_credit_cardno_box4};

    @Test
    public void listsGroupsAndForms() throws Exception {
        start();
        int[] forms = {R.id.btn_credit_make_payment, R.id.btn_debit_make_payment, R.id.btn_netbanking_submit,
                R.id.btn_cashcard_submit, R.id.stored_card_layout};
        String[] groups = {"Credit Card", "Debit Card", "Net Banking", "Cash Card", "Stored Card"};
        // The group order and labels come from the gateway's answer, and each group must expand to
        // its own form.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < 5; g++) {
            assertEquals(groups[g], list.getExpandableListAdapter().getGroup(g));
            assertNotNull(expand(g).findViewById(forms[g]));
            list.collapseGroup(g);
        }
    }

    @Test
    public void gatewayErrorOrNoNetworkShowsMessage() throws Exception {
        start(); // SdkConfig reads the hash once, when PaymentActivity first sets it
        String url = SdkConfig.paymentOptionsUrl;
        // Corrupts only the hash in the cached options URL. The finally block puts the real URL
        // back so the later steps and other tests see it.
        SdkConfig.paymentOptionsUrl = url.replaceAll("secureHash=\\w+", "secureHash=BAD");
        try {
            Robolectric.buildActivity(PaymentActivity.class).setup();
            until(() -> "Invalid account or secure hash".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SdkConfig.paymentOptionsUrl = url;
        }
        // With no active network, the toast appears during setup() itself, so no waiting is
        // needed.
        noNetwork();
        Robolectric.buildActivity(PaymentActivity.class).setup();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    static void noNetwork() {
        // A null active network is what the SDK's connectivity check sees as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void creditCardChecksThenSurcharge() throws Exception {
        View f = open("Credit Card");
        Button pay = f.findViewById(R.id.btn_credit_make_payment);
        Spinner month = f.findViewById(R.id.sp_credit_cardexpiry_mm), year = f.findViewById(R.id.sp_credit_cardexpiry_yy);
        // The card type is checked before anything else on the form.
        assertEquals("Please select your Credit card", click(pay));
        ListView cards = popup(f.findViewById(R.id.ed_creditcard_type));
        assertEquals(3, cards.getCount());
        // Position 2 is the brand with a 15-digit number, typed as 4, 4, 4 and 3 digits. The test
        // expects a three-digit CVV to be refused for it.
        assertEquals("American Express", ((ThumbnailItem) cards.getItemAtPosition(2)).getTitle());
        pick(cards, 2);
        type(f, CARD, "Asha Rao", "3782", "8224", "6310", "005");
        month.setSelection(12);
        year.setSelection(1);
        ((TextView) f.findViewById(R.id.ed_credit_cvv_no)).setText("123");
        assertEquals("Please enter valid cvv number", click(pay));

        pick(popup(f.findViewById(R.id.ed_creditcard_type)), 0);
        // Choosing card type 0 shows the inside/outside-country choice. It also clears the fields
        // typed above, since the name is reported missing again.
        assertEquals(View.VISIBLE, f.findViewById(R.id.rl_credit_insideOutside).getVisibility());
        assertEquals("Please enter valid name on card", click(pay));
        // The last box is left empty, so the number is too short; the next step sets it to 1112,
        // which is full length but fails the Luhn check.
        type(f, CARD, "Asha Rao", "4111", "1111", "1111", "");
        assertEquals("Please enter valid card number", click(pay));
        type(f, new int[] {R.id.ed_credit_cardno_box4}, "1112");
        assertEquals("Please enter valid VISA number", click(pay));
        type(f, new int[] {R.id.ed_credit_cardno_box4}, "1111");
        assertEquals("Please select expiry month", click(pay));
        // Calendar.MONTH is zero-based. The test expects this month index to pass the month check
        // and, with year index 1, to be refused as an expiry. Index 12 is always accepted. The
        // refusal is not checked when now is 0.
        int now = Calendar.getInstance().get(Calendar.MONTH);
        month.setSelection(now);
        assertEquals("Please select expiry year", click(pay));
        year.setSelection(1);
        if (now > 0) assertEquals("Please select valid expiry month and year", click(pay));
        month.setSelection(12);
        assertEquals("Please enter valid cvv number", click(pay));
        ((TextView) f.findViewById(R.id.ed_credit_cvv_no)).setText("123");
        // Choosing outside makes the four address fields and the country required. The loop fills
        // one field per pass so that the next field's message surfaces.
        f.findViewById(R.id.rb_credit_insideOutside_outside).performClick();
        int[] outside = {R.id.ed_credit_outsidedetails_firstname, R.id.ed_credit_outsidedetails_address,
                R.id.ed_credit_outsidedetails_city, R.id.ed_credit_outsidedetails_postalcode};
        String[] messages = {"firstname", "card issue address", "card issued city", "card issued postal code"};
        for (int i = 0; i < 4; i++) {
            assertEquals("Please enter valid " + messages[i], click(pay));
            type(f, new int[] {outside[i]}, "X1");
        }
        assertEquals("Please enter valid card issued country", click(pay));
        ListView countries = popup(f.findViewById(R.id.ed_credit_outsidedetails_country));
        // The country picker holds more than 200 entries and starts with Afghanistan.
        assertTrue(countries.getCount() > 200);
        pick(countries, 0);
        assertEquals("Afghanistan", text(f, R.id.ed_credit_outsidedetails_country));

        // Every Volley request that finishes during the submission has its URL collected, to show
        // that none carries the card number in its query.
        PaymentParams.getInstance().setEmail("asha+pay@example.com");
        java.util.List<String> urls = new java.util.ArrayList<>();
        com.android.volley.RequestQueue.RequestFinishedListener<Object> seen = r -> urls.add(r.getUrl());
        RequestManager.initialize(act).getRequestQueue().addRequestFinishedListener(seen);
        click(pay);
        // The total is 500.00 plus the 11.80 surcharge the gateway reports for this credit card.
        summary("511.80");
        RequestManager.initialize(act).getRequestQueue().removeRequestFinishedListener(seen);
        assertFalse(urls.toString(), urls.toString().contains("card_number"));
        String sid = PaymentParams.getInstance().getSessionId();
        // The gateway records each session it creates. The wait passes once one matches this
        // payment's session id and account 5880.
        until(() -> gateway.sessions.stream().anyMatch(s -> sid.equals(s.get("sid").getAsString())
                && s.get("aid").getAsInt() == 5880));

        TextView moreInfo = f.findViewById(R.id.more_info_credit);
        Spanned link = (Spanned) moreInfo.getText();
        // Calls the first clickable span in the text directly, as a tap on the link would.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(moreInfo);
        assertEquals("More info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void debitCardAsksExpiryOnlyWhenAvailable() throws Exception {
        View f = open("Debit Card");
        Button pay = f.findViewById(R.id.btn_debit_make_payment);
        assertEquals("Please select your Debitcard", click(pay));
        ListView cards = popup(f.findViewById(R.id.ed_debitcard_type));
        // There are two debit types: type 1 hides the expiry and CVV block, and type 0 shows it.
        assertEquals(2, cards.getCount());
        pick(cards, 1);
        assertEquals(View.GONE, f.findViewById(R.id.rl_debit_expirycvv).getVisibility());
        pick(popup(f.findViewById(R.id.ed_debitcard_type)), 0);
        assertEquals(View.VISIBLE, f.findViewById(R.id.rl_debit_expirycvv).getVisibility());
        assertEquals("Please enter valid name on card", click(pay));
        int[] card = {R.id.ed_debit_nameoncard, R.id.ed_debit_cardno_box1, R.id.ed_debit_cardno_box2,
                R.id.ed_debit_cardno_box3, R.id.ed_debit_cardno_box4};
        type(f, card, "Asha Rao", "4111", "1111", "1111", "1112");
        assertEquals("Please enter valid VISA number", click(pay));
        type(f, card, "Asha Rao", "4111", "1111", "1111", "1111");
        assertEquals("Please select expiry month", click(pay));
        // Marking expiry and CVV as not available hides those fields, so the month is no longer
        // required.
        f.findViewById(R.id.rb_expirycvv_notavailable).performClick();
        assertEquals(View.GONE, f.findViewById(R.id.rl_debit_cardExpiryCvvdetails).getVisibility());
        CheckBox save = f.findViewById(R.id.btn_debit_checkbox);
        save.setChecked(false);
        // Unchecking the box writes "0" into PaymentParams straight away, before any submission.
        assertEquals("0", PaymentParams.getInstance().getSaveCard());
        click(pay);
        // The total is 500.00 plus the 5.90 that the gateway reports for this debit card.
        summary("505.90");
    }

    @Test
    public void netBankingKeepsOneBankChosen() throws Exception {
        View f = open("Net Banking");
        Button pay = f.findViewById(R.id.btn_netbanking_submit);
        assertEquals("Please Select Valid NetBanking Option", click(pay));
        GridLayout majors = f.findViewById(R.id.llMajors);
        // The grid holds four major banks. Touching the first two in turn should leave only the
        // second checked, with its brand stored and the pay button enabled.
        assertEquals(4, majors.getChildCount());
        RadioButton[] radios = new RadioButton[2];
        for (int i = 0; i < 2; i++) {
            radios[i] = majors.getChildAt(i).findViewById(R.id.rb1_row1);
            // Only ACTION_DOWN is sent; every other argument is zero.
            radios[i].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        assertFalse(radios[0].isChecked());
        assertTrue(radios[1].isChecked() && pay.isEnabled());
        assertEquals("SUMMIT", PaymentParams.getInstance().getCardBrand());
        ListView banks = popup(f.findViewById(R.id.ed_netbanking_bank));
        // The other-bank picker lists three banks, and position 2 fills in LCB.
        assertEquals(3, banks.getCount());
        pick(banks, 2);
        assertEquals("LCB", text(f, R.id.ed_netbanking_bank));
        click(pay);
        // The total is 500.00 plus the 8.85 that the gateway reports for net banking.
        summary("508.85");
    }

    @Test
    public void cashCardAndSurchargeAnswers() throws Exception {
        View f = open("Cash Card");
        Button pay = f.findViewById(R.id.btn_cashcard_submit);
        assertEquals("Please Select Cash Card", click(pay));
        pick(popup(f.findViewById(R.id.ed_cashcard)), 0);
        assertEquals("Metro Cash Card", text(f, R.id.ed_cashcard));
        // A wrong secure key makes the gateway reject the hash. Restoring the key lets the same
        // form submit on the next click.
        PaymentParams.getInstance().setSecureKey("wrong");
        click(pay);
        until(() -> "Invalid account or secure hash".equals(ShadowToast.getTextOfLatestToast()));
        PaymentParams.getInstance().setSecureKey("3f6c1e9a7b2d4c58");
        click(pay);
        // no charges for cash cards: the answer has one field, so no summary
        opened(WebViewActivity.class);
        // Going offline is checked before any request is made, so the toast comes from the click
        // itself.
        noNetwork();
        assertEquals("Please check your internet connection", click(pay));
    }

    /** Pays by the first stored card, CVV 123, up to the order summary. */
    void payByStoredCard() throws Exception {
        // The stored-card form is a LinearLayout with two children; the first is a card row
        // showing its masked number.
        View f = open("Stored Card");
        assertEquals(2, ((LinearLayout) f).getChildCount());
        View card = ((LinearLayout) f).getChildAt(0);
        assertEquals("4111 XXXX XXXX 1111", text(card, R.id.tv_storedcard_number_placeholder));
        // Tapping the row opens a CVV dialog. An empty CVV and a two-digit CVV draw different
        // messages before 123 is accepted.
        card.performClick();
        AlertDialog cvvDialog = ShadowAlertDialog.getLatestAlertDialog();
        Button submit = cvvDialog.findViewById(R.id.btn_storedcard_submit);
        assertEquals("Please enter CVV", click(submit));
        ((TextView) cvvDialog.findViewById(R.id.ed_storedcard)).setText("12");
        assertEquals("Please enter valid cvv number", click(submit));
        ((TextView) cvvDialog.findViewById(R.id.ed_storedcard)).setText("123");
        click(submit);
        summary("511.80");
    }

    @Test
    public void storedCardCvvGoesUnderItsField() throws Exception {
        payByStoredCard();
        // The chosen card's id is kept in PaymentParams. The posted body names the CVV field after
        // that id without its hyphen. The surrounding & marks it as a whole field in the middle of
        // the form.
        assertEquals("sc-101", PaymentParams.getInstance().getStoredCard());
        assertEquals("Authorized", pay().getString("PaymentStatus"));
        assertTrue(new String(PostShadow.data).contains("&cvv_sc101=123&"));
    }

    @Test
    public void eachPaymentStartsFresh() throws Exception {
        // Runs a stored-card payment and then a cash-card payment in the same test, with the same
        // PaymentParams instance.
        payByStoredCard();
        View f = open("Cash Card");
        pick(popup(f.findViewById(R.id.ed_cashcard)), 0);
        click(f.findViewById(R.id.btn_cashcard_submit));
        opened(WebViewActivity.class);
        JSONObject result = pay();
        // The amount is the plain 500 with no surcharge left over from the card payment.
        assertEquals("500", result.getString("Amount"));
        String post = new String(PostShadow.data);
        for (String field : new String[] {"cvv", "cvv_sc101", "scard", "total_amount"})
            assertFalse(field, post.matches("(.*&)?" + field + "=[^&].*"));
    }

    /** Opens WebViewActivity, posts its form to the gateway as a browser would, returns the result handed on. */
    static JSONObject pay() throws Exception {
        // Building the activity makes its WebView post the payment form, which PostShadow records.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        HttpURLConnection browser = (HttpURLConnection) new URL(PostShadow.url).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay visible to the test.
        browser.setInstanceFollowRedirects(false);
        browser.setDoOutput(true);
        browser.getOutputStream().write(PostShadow.data);
        assertEquals(302, browser.getResponseCode());
        WebView view = web.findViewById(R.id.webview);
        // The Location URL is handed to the WebView's client as a navigation would be. The client
        // must return true, meaning it takes the URL over.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, browser.getHeaderField("Location")));
        Intent result = shadowOf(web).getNextStartedActivity();
        // Resolving through the package manager gives the target class whether the intent names a
        // component or only an action.
        assertEquals(PaymentSuccess.class.getName(), web.getPackageManager().resolveActivity(result, 0).activityInfo.name);
        assertTrue(web.isFinishing());
        // The payment_id extra holds the gateway's whole result as a JSON string.
        return new JSONObject(result.getStringExtra("payment_id"));
    }

    @Test
    public void webViewPostsPaymentAndHandsOnResult() throws Exception {
        // The payment type and card number are set directly, with no form, to drive the WebView
        // post alone.
        PaymentParams.getInstance().setPaymentType(1);
        for (String card : new String[] {"4111111111111111", "4000000000000002"}) {
            PaymentParams.getInstance().setCardNumber(card);
            JSONObject json = pay();
            for (String key : ("PaymentId AccountId MerchantRefNo Amount DateCreated Description Mode IsFlagged BillingName "
                    + "BillingAddress BillingCity BillingState BillingPostalCode BillingCountry BillingPhone BillingEmail "
                    + "DeliveryName DeliveryAddress DeliveryCity DeliveryState DeliveryPostalCode DeliveryCountry "
                    + "DeliveryPhone PaymentStatus PaymentMode SecureHash").split(" "))
                assertTrue(key, json.has(key));
            // The gateway authorizes the number starting with 41 and fails the other.
            assertEquals(card.startsWith("41") ? "Authorized" : "Failed", json.getString("PaymentStatus"));
            assertEquals("Gold Plan", json.getString("Description"));
        }
    }

    @Test
    public void cardValidatorAndDigests() throws Exception {
        // Card numbers are indexed by brand byte 0 to 9. Entries 3 and 4 are the same number, so
        // two brands accept it.
        String[] cards = {"4111111111111111", "5555555555554444", "378282246310005", "30569309025904", "30569309025904",
                "6011111111111117", "2014000000000000", "3530111333300000", "6759649826438453", "6081000000000009"};
        for (byte brand = 0; brand < 10; brand++) {
            String card = cards[brand];
            assertTrue(CardValidator.isValidCard(card, brand));
            // Dropping the first digit must make each number invalid for its brand.
            assertFalse(CardValidator.isValidCard(card.substring(1), brand));
            // The check digit is not doubled in the Luhn sum. Replacing it by 9, or by 0 when it
            // already is 9, moves the sum off a multiple of ten. For example, 4111111111111111
            // becomes 4111111111111119.
            assertFalse(CardValidator.passesLuhnCheck(card.substring(0, card.length() - 1) + (card.endsWith("9") ? 0 : 9)));
        }
        // The number for brand 0 must not pass as brand 2.
        assertFalse(CardValidator.isValidCard(cards[0], (byte) 2));
        // These are the well-known lowercase hex digests of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtils.sha1("abc"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a8"
                + "36ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", HashUtils.sha512("abc"));
    }
}
