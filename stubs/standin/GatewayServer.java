// Stand-in for the payment gateway the SDK talks to: accounts, payment options, charges and declined cards from gateway.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Routes: mobileApp/index.php (action getFields or surcharge, hash checked), payment (the payment
 * page: decides the result and redirects to the posted return_url with ?response=JSON), session
 * (POST records a session, GET lists them), logo/NAME (a one-colour PNG), response (the return page).
 */
public class GatewayServer {
    private final HttpServer server;
    private final JsonObject accounts;
    /** Every session the SDK reported, in order. */
    public final List<JsonObject> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong paymentIds = new AtomicLong(100000);

    public GatewayServer(int port) throws IOException {
        String base = "http://localhost:" + port;
        try (InputStream in = GatewayServer.class.getResourceAsStream("gateway.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{gateway}", base);
            accounts = new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("accounts");
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/mobileApp/index.php", this::api);
        server.createContext("/payment", this::payment);
        server.createContext("/session", this::session);
        server.createContext("/logo/", this::logo);
        server.createContext("/response", ex -> send(ex, 200, "text/html", "<html><body>Payment done</body></html>"));
    }

    public GatewayServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        // the query, then a form post's body, as a web server reads them
        Map<String, String> params = form(ex.getRequestURI().getRawQuery() + "&" + body(ex));
        JsonObject account = checkedAccount(params, "secureHash");
        JsonObject answer;
        if (account == null) {
            answer = error("Invalid account or secure hash");
        } else if ("getFields".equals(params.get("action"))) {
            answer = account.getAsJsonObject("options");
        } else if ("surcharge".equals(params.get("action"))) {
            answer = surcharge(account, params);
        } else {
            answer = error("Unknown action");
        }
        send(ex, 200, "application/json", answer.toString());
    }

    private JsonObject surcharge(JsonObject account, Map<String, String> params) {
        double amount;
        try {
            amount = Double.parseDouble(params.get("amount"));
        } catch (RuntimeException e) {
            return error("Invalid amount");
        }
        JsonObject answer = new JsonObject();
        JsonElement percent = account.getAsJsonObject("chargePercent").get(params.get("payment_option"));
        if (percent == null) {
            // No charges for this payment option: the total alone
            answer.addProperty("totalAmt", money(amount));
            return answer;
        }
        double charges = amount * percent.getAsDouble() / 100;
        double tax = charges * account.get("serviceTaxPercent").getAsDouble() / 100;
        answer.addProperty("txnAmt", money(amount));
        answer.addProperty("txnCharges", money(charges));
        answer.addProperty("serviceTax", money(tax));
        answer.addProperty("totalAmt", money(amount + charges + tax));
        return answer;
    }

    private void payment(HttpExchange ex) throws IOException {
        Map<String, String> form = form(body(ex));
        JsonObject account = "POST".equals(ex.getRequestMethod()) ? checkedAccount(form, "secure_hash") : null;
        if (account == null || form.get("return_url") == null) {
            send(ex, 400, "text/html", "<html><body>Invalid payment request</body></html>");
            return;
        }
        boolean declined = false;
        for (JsonElement card : account.getAsJsonArray("declinedCards")) {
            declined |= card.getAsString().equals(form.get("card_number"));
        }
        if ("9".equals(form.get("payment_option"))) {
            // a stored card's CVV comes under the field name the gateway gave that card
            JsonObject card = storedCard(account, form.get("scard"));
            declined |= card == null || form.getOrDefault(card.get("cvv_field_name").getAsString(), "").isEmpty();
        }
        String amount = form.getOrDefault("total_amount", "").isEmpty() ? form.get("amount") : form.get("total_amount");
        Map<String, String> result = new TreeMap<>();
        result.put("PaymentId", String.valueOf(paymentIds.incrementAndGet()));
        result.put("AccountId", form.get("account_id"));
        result.put("MerchantRefNo", form.getOrDefault("reference_no", ""));
        result.put("Amount", amount);
        result.put("DateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        result.put("Description", form.getOrDefault("description", ""));
        result.put("Mode", "TEST");
        result.put("IsFlagged", "NO");
        for (String who : new String[] {"Billing", "Delivery"}) {
            result.put(who + "Name", form.getOrDefault("name", ""));
            result.put(who + "Address", form.getOrDefault("address", ""));
            result.put(who + "City", form.getOrDefault("city", ""));
            result.put(who + "State", "");
            result.put(who + "PostalCode", form.getOrDefault("postal_code", ""));
            result.put(who + "Country", "");
            result.put(who + "Phone", form.getOrDefault("phone", ""));
        }
        result.put("BillingEmail", form.getOrDefault("email", ""));
        result.put("PaymentStatus", declined ? "Failed" : "Authorized");
        result.put("PaymentMode", paymentMode(form.get("payment_option")));
        result.put("SecureHash", hash(result, account.get("secretKey").getAsString()));
        String returnUrl = form.get("return_url");
        ex.getResponseHeaders().set("Location", returnUrl + (returnUrl.contains("?") ? "&" : "?") + "response="
                + URLEncoder.encode(new Gson().toJson(result), StandardCharsets.UTF_8));
        send(ex, 302, "text/html", "");
    }

    private void session(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            sessions.add(new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject());
            send(ex, 200, "application/json", "{\"status\":\"ok\"}");
        } else {
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            sessions.forEach(list::add);
            answer.add("sessions", list);
            send(ex, 200, "application/json", answer.toString());
        }
    }

    private void logo(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(48, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(ex.getRequestURI().getPath().hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 48, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The decoded fields of a URL-encoded form (a missing query reads as "null", no field). */
    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The account's stored card with this id, or null. */
    private static JsonObject storedCard(JsonObject account, String id) {
        for (Map.Entry<String, JsonElement> entry : account.getAsJsonObject("options").getAsJsonObject("Stored Card").entrySet()) {
            if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().get("scard_id").getAsString().equals(id)) {
                return entry.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** The account named by account_id if the params' hash (under hashKey) is right, else null. */
    private JsonObject checkedAccount(Map<String, String> params, String hashKey) {
        String accountId = params.get("account_id");
        JsonObject account = accountId == null ? null : accounts.getAsJsonObject(accountId);
        if (account == null) {
            return null;
        }
        Map<String, String> signed = new TreeMap<>(params);
        String given = signed.remove(hashKey);
        return hash(signed, account.get("secretKey").getAsString()).equals(given) ? account : null;
    }

    /** The SDK's rule: non-empty params in key order as KEY=value, then the secret key; SHA-1, upper-case hex. */
    public static String hash(Map<String, String> params, String secretKey) {
        StringBuilder input = new StringBuilder();
        new TreeMap<>(params).forEach((key, value) -> {
            if (value.trim().length() > 0) {
                input.append(key.toUpperCase(Locale.ENGLISH)).append('=').append(value);
            }
        });
        input.append(secretKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(input.toString().getBytes(StandardCharsets.ISO_8859_1))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String paymentMode(String paymentOption) {
        switch (String.valueOf(paymentOption)) {
            case "1": return "Credit Card";
            case "2": return "Debit Card";
            case "3": return "Net Banking";
            case "4": return "Cash Card";
            case "9": return "Stored Card";
            default: return "Unknown";
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        new GatewayServer(port).start();
        System.out.println("Payment gateway stand-in on http://localhost:" + port + "/");
    }
}
