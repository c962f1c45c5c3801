/*
 * Tests OTP login, sign-up, forgot password and SMS autofill against an ApiServer on port 8091.
 * The server is started fresh before each test and stopped after it, so users it adds and
 * passwords it changes do not carry over. The helpers build a screen, type into one field and
 * click, then await() idles the main looper until a toast or a started activity appears.
 * failingApi() takes over the same port to answer 500, and sms() builds a 3GPP SMS and broadcasts
 * it to the open OTP screen.
 */
package com.velsavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.velsavex.Activity.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer(8091).start();
    }

    @After
    public void stop() {
        // The server can be null here because loginAsksServerForOtp stops it mid-test.
        if (server != null) server.stop();
    }

    /**
     * Same polling as in the payment tests: up to 100 rounds of 50 ms, idling the main looper each
     * round, then a final check.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Answers every call with HTTP 500 on the API port, until closed. */
    static AutoCloseable failingApi() throws IOException {
        // Binding 8091 only works after the ApiServer has released the port.
        HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 8091), 0);
        s.createContext("/", ex -> {
            // A length of -1 sends the 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        s.start();
        // stop(0) closes without delay, so try-with-resources frees the port as soon as the block
        // ends.
        return () -> s.stop(0);
    }

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent awaitStarted(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue. The array keeps the first one
        // found so that await's final re-check still sees it.
        await(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static void submit(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
    }

    /**
     * Reads the same named preferences the app uses, so values written here are visible to the
     * screens.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    Activity loginScreen() {
        return Robolectric.buildActivity(OTPLoginActivity.class).setup().get();
    }

    Intent login(String mobile) throws InterruptedException {
        Activity a = loginScreen();
        submit(a, R.id.otplogin_num, mobile, R.id.otplogin_submit);
        return awaitStarted(a);
    }

    Activity signUpScreen() {
        Activity login = loginScreen();
        login.findViewById(R.id.otplogin_signup).performClick();
        // Sign-up is started synchronously by the click, so no waiting is needed.
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SignUpActivity.class, i).setup().get();
    }

    static void fillSignUp(Activity a, String... values) {
        // Values go in the order name, email, mobile, password, and the form is submitted right
        // after.
        int[] ids = {R.id.signup_name, R.id.signup_email, R.id.signup_mobile, R.id.signup_password};
        for (int i = 0; i < 4; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        a.findViewById(R.id.signup_submit).performClick();
    }

    Activity otpScreen(Intent i) {
        return Robolectric.buildActivity(OTPActivity.class, i).setup().get();
    }

    @Test
    public void loginAsksServerForOtp() throws Exception {
        Activity a = loginScreen();
        submit(a, R.id.otplogin_num, "", R.id.otplogin_submit);
        assertEquals("Please fill mobile number", ShadowToast.getTextOfLatestToast());
        // Five digits are refused locally. The unregistered number below reaches the server, so
        // its toast has to be awaited.
        submit(a, R.id.otplogin_num, "98765", R.id.otplogin_submit);
        assertEquals("Please fill a valid number.", ShadowToast.getTextOfLatestToast());
        submit(a, R.id.otplogin_num, "9000000000", R.id.otplogin_submit);
        awaitToast("This mobile number is not registered");

        Intent i = login("9876543210");
        assertEquals(OTPActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("id"));
        assertEquals("Asha Rao", i.getStringExtra("name"));
        assertEquals("asha@example.com", i.getStringExtra("email"));
        assertEquals("9876543210", i.getStringExtra("mobile"));
        assertTrue(i.getStringExtra("otp").matches("\\d{4}"));
        assertEquals("OTPLoginActivity", i.getStringExtra("screen"));

        // Setting the field to null stops @After from stopping the server twice.
        server.stop();
        server = null;
        try (AutoCloseable failing = failingApi()) {
            submit(a, R.id.otplogin_num, "9876543210", R.id.otplogin_submit);
            awaitToast("Something went wrong");
            ShadowToast.reset();
            // An OTP screen in sign-up mode with the matching code sends the registration, which
            // also gets the 500.
            Activity otp = otpScreen(new Intent().putExtra("screen", "SignUpActivity").putExtra("otp", "1234"));
            submit(otp, R.id.otp_num, "1234", R.id.otp_submit);
            awaitToast("Something went wrong");
            ShadowToast.reset();
        }
        // After failingApi closes, nothing listens on the port, and a refused connection draws the
        // same toast.
        submit(a, R.id.otplogin_num, "9876543210", R.id.otplogin_submit);
        awaitToast("Something went wrong");
    }

    @Test
    public void signUpAsksServerForOtp() throws Exception {
        // The stored regId is passed on as the token extra of the OTP screen.
        prefs("ah_firebase").edit().putString("regId", "push-token-1").commit();
        Activity a = signUpScreen();
        fillSignUp(a, "Meera", "", "9000000001", "pw");
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        fillSignUp(a, "Meera", "m@example.com", "9876543210", "pw");
        awaitToast("This mobile number is already registered");

        fillSignUp(a, "Meera", "m@example.com", "9000000001", "pw");
        Intent i = awaitStarted(a);
        assertEquals(OTPActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("SignUpActivity", i.getStringExtra("screen"));
        assertEquals("Meera", i.getStringExtra("name"));
        assertEquals("m@example.com", i.getStringExtra("email"));
        assertEquals("9000000001", i.getStringExtra("mobile"));
        assertEquals("pw", i.getStringExtra("password"));
        assertTrue(i.getStringExtra("otp").matches("\\d{4}"));
        assertEquals("push-token-1", i.getStringExtra("token"));
    }

    @Test
    public void rightOtpLogsIn() throws Exception {
        Intent login = login("9876543210");
        Activity a = otpScreen(login);
        submit(a, R.id.otp_num, "", R.id.otp_submit);
        assertEquals("Please fill OTP and try again", ShadowToast.getTextOfLatestToast());
        // Any four digits other than the real code will do.
        String wrong = login.getStringExtra("otp").equals("0000") ? "1111" : "0000";
        submit(a, R.id.otp_num, wrong, R.id.otp_submit);
        assertEquals("Please fill right OTP", ShadowToast.getTextOfLatestToast());

        submit(a, R.id.otp_num, login.getStringExtra("otp"), R.id.otp_submit);
        // A correct login OTP starts the home screen without a server call, so the intent is read
        // at once.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MyNavigation.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("session").getBoolean("isLoggedIn", false));
        SharedPreferences user = prefs("SirfPaisa");
        assertEquals("1", user.getString("id", null));
        assertEquals("Asha Rao", user.getString("name", null));
        assertEquals("asha@example.com", user.getString("email", null));
        assertEquals("9876543210", user.getString("mobile", null));
        // The home screen must start with the intent the OTP screen produced.
        Robolectric.buildActivity(MyNavigation.class, home).setup();
    }

    @Test
    public void signUpOtpRegistersUser() throws Exception {
        Activity s = signUpScreen();
        fillSignUp(s, "Meera", "m@example.com", "9000000001", "pw");
        Intent signUp = awaitStarted(s);
        Activity a = otpScreen(signUp);
        submit(a, R.id.otp_num, signUp.getStringExtra("otp"), R.id.otp_submit);
        // Registration goes to the server, so this waits, unlike the login path.
        Intent home = awaitStarted(a);
        assertEquals(MyNavigation.class.getName(), home.getComponent().getClassName());
        awaitToast("Registered successfully");
        assertTrue(prefs("session").getBoolean("isLoggedIn", false));
        SharedPreferences user = prefs("SirfPaisa");
        assertEquals("3", user.getString("id", null));
        assertEquals("Meera", user.getString("name", null));
        assertEquals("m@example.com", user.getString("email", null));
        assertEquals("9000000001", user.getString("mobile", null));

        // Once registered, the new number can log in and returns the name it signed up with.
        assertEquals("Meera", login("9000000001").getStringExtra("name"));

        // Sending the same sign-up again is refused because the number now exists.
        a = otpScreen(signUp);
        submit(a, R.id.otp_num, signUp.getStringExtra("otp"), R.id.otp_submit);
        awaitToast("This mobile number is already registered");
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        prefs("ah_firebase").edit().putString("regId", "push-token-1").commit();
        Activity login = loginScreen();
        login.findViewById(R.id.otplogin_forgot).performClick();
        Activity a = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        submit(a, R.id.forgot_mobile, "", R.id.forgot_submit);
        assertEquals("Please fill mobile number", ShadowToast.getTextOfLatestToast());
        submit(a, R.id.forgot_mobile, "91234", R.id.forgot_submit);
        assertEquals("Please fill a valid number.", ShadowToast.getTextOfLatestToast());
        submit(a, R.id.forgot_mobile, "9000000000", R.id.forgot_submit);
        awaitToast("This mobile number is not registered");
        submit(a, R.id.forgot_mobile, "9123456780", R.id.forgot_submit);
        Intent i = awaitStarted(a);
        assertEquals("ForgotPasswordActivity", i.getStringExtra("screen"));

        Activity otp = otpScreen(i);
        submit(otp, R.id.otp_num, i.getStringExtra("otp"), R.id.otp_submit);
        // A correct OTP in forgot-password mode opens the password screen at once, carrying the
        // user id and token.
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("push-token-1", next.getStringExtra("token"));
        Activity change = Robolectric.buildActivity(ChangePassword.class, next).setup().get();
        submit(change, R.id.change_password_new, "", R.id.change_password_submit);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        submit(change, R.id.change_password_new, "ravi456", R.id.change_password_submit);
        Intent back = awaitStarted(change);
        assertEquals(OTPLoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // The server's second user record now holds the new password.
        assertEquals("ravi456", server.data.getAsJsonArray("users").get(1).getAsJsonObject().get("password").getAsString());

        // putExtra replaces the id on the same intent, so this screen posts for an id the server
        // does not know.
        change = Robolectric.buildActivity(ChangePassword.class, next.putExtra("id", "99")).setup().get();
        submit(change, R.id.change_password_new, "x", R.id.change_password_submit);
        awaitToast("Unknown user");
    }

    /**
     * Packs characters as 7-bit septets, low bits first. The output is ceil(7n/8) bytes, so 6
     * characters give 6 bytes.
     */
    static byte[] pack(String s) {
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7, c = s.charAt(i);
            // Character i starts at bit 7i. For i = 2 that is bit 14: the low 2 bits go into byte
            // 1 at offset 6, and the rest spill into byte 2.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A septet only crosses into the next byte when it starts past bit 1 of its byte,
            // since 7 bits from offset 0 or 1 still fit.
            if (bit % 8 > 1) out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        return out;
    }

    static void sms(String from, String body) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // The third byte is the sender length in semi-octets of packed text, (7n + 3) / 4. For a
        // 6-character sender that is 45 / 4 = 11.
        pdu.writeBytes(new byte[]{0, 4, (byte) ((from.length() * 7 + 3) / 4), (byte) 0xD0});
        pdu.writeBytes(pack(from));
        // The last byte is the body length in characters, which is how 7-bit text is counted.
        pdu.writeBytes(new byte[]{0, 0, 0x52, 0x10, 0x20, 0x11, 0, 0, 0, (byte) body.length()});
        pdu.writeBytes(pack(body));
        Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        // Idling runs the receiver so the field is updated before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsFillsOtp() {
        Activity a = otpScreen(new Intent().putExtra("screen", "OTPLoginActivity"));
        EditText otp = a.findViewById(R.id.otp_num);
        sms("SPAISA", "Use 1234 or rather 5678 for login 123456");
        // From the expected sender, the field shows the second four-digit group. A message from
        // any other sender leaves the field unchanged.
        assertEquals("5678", otp.getText().toString());
        sms("OTHER", "Code 9999");
        assertEquals("5678", otp.getText().toString());
        sms("SPAISA", "No code here 12345");
        // A message from the same sender with no four-digit group clears the field.
        assertEquals("", otp.getText().toString());
    }
}
