// Stand-in for the app's API server: users, plans, orders and the home screen's lists in memory, seeded from api_data.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    private final HttpServer server;
    /** Everything the server holds, as read from api_data.json and changed since. */
    public final JsonObject data;
    private final JsonArray users, orders;
    private final SecureRandom random = new SecureRandom();

    public ApiServer(int port) throws IOException {
        data = new JsonParser().parse(new InputStreamReader(
                ApiServer.class.getResourceAsStream("api_data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        users = data.getAsJsonArray("users");
        orders = data.getAsJsonArray("orders");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        byte[] answer = new Gson().toJson(answer(form)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JsonObject answer(Map<String, String> form) {
        String method = form.getOrDefault("method", "");
        JsonObject user = find(users, "mobile", form.get("mobile"));
        switch (method) {
            case "loginWithOTP":
                if (user == null)
                    return error(method, "This mobile number is not registered");
                return withOtp(userReply(method, user));
            case "signUp":
                if (user != null)
                    return error(method, "This mobile number is already registered");
                return withOtp(reply(method, "success"));
            case "otpVerification":
                if (user != null)
                    return error(method, "This mobile number is already registered");
                user = new JsonObject();
                user.addProperty("id", String.valueOf(users.size() + 1));
                for (String key : new String[]{"name", "email", "mobile", "password"})
                    user.addProperty(key, form.get(key));
                users.add(user);
                JsonObject registered = userReply(method, user);
                registered.addProperty("msg", "Registered successfully");
                return registered;
            case "forgotPassword":
                if (user == null)
                    return error(method, "This mobile number is not registered");
                JsonObject reset = withOtp(reply(method, "success"));
                reset.add("id", user.get("id"));
                return reset;
            case "changePassword":
                JsonObject known = find(users, "id", form.get("id"));
                if (known == null)
                    return error(method, "Unknown user");
                known.addProperty("password", form.get("password"));
                JsonObject changed = reply(method, "success");
                changed.addProperty("msg", "Password changed successfully");
                return changed;
            case "plans":
            case "notifications":
            case "recommended":
            case "tips":
            case "profitLoss":
                JsonArray items = data.getAsJsonArray(method);
                if (items.size() == 0)
                    return error(method, "Nothing here yet");
                JsonObject listed = reply(method, "success");
                listed.add(method, items);
                return listed;
            case "orders":
                JsonArray mine = new JsonArray();
                for (JsonElement order : orders)
                    if (order.getAsJsonObject().get("userId").getAsString().equals(form.get("userId")))
                        mine.add(order);
                if (mine.size() == 0)
                    return error(method, "No orders yet");
                JsonObject list = reply(method, "success");
                list.add("orders", mine);
                return list;
            case "buyPlan":
                JsonObject plan = find(data.getAsJsonArray("plans"), "plan", form.get("id"));
                if (plan == null)
                    return error(method, "Unknown plan");
                JsonObject order = new JsonObject();
                order.addProperty("userId", form.get("userId"));
                order.addProperty("name", plan.get("plan").getAsString());
                order.addProperty("validity", plan.get("validity").getAsString());
                order.addProperty("price", form.get("amount"));
                orders.add(order);
                JsonObject bought = reply(method, "success");
                bought.addProperty("msg", "Plan bought successfully");
                return bought;
            default:
                return error(method, "Unknown method");
        }
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items)
            if (item.getAsJsonObject().get(key).getAsString().equals(value))
                return item.getAsJsonObject();
        return null;
    }

    private static JsonObject reply(String method, String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("method", method);
        return reply;
    }

    private static JsonObject error(String method, String message) {
        JsonObject reply = reply(method, "error");
        reply.addProperty("errorMsg", message);
        return reply;
    }

    private static JsonObject userReply(String method, JsonObject user) {
        JsonObject reply = reply(method, "success");
        for (String key : new String[]{"id", "name", "email", "mobile"})
            reply.add(key, user.get(key));
        return reply;
    }

    private JsonObject withOtp(JsonObject reply) {
        reply.addProperty("otp", String.format("%04d", random.nextInt(10000)));
        return reply;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        new ApiServer(port).start();
        System.out.println("API stand-in on http://localhost:" + port + "/api");
    }
}
