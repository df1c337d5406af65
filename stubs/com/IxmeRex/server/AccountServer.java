// Stand-in for the SDK's account server (sign-in, accounts, e-mail codes, payment orders): in memory, on 127.0.0.1.
package com.IxmeRex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the SDK's JSON POSTs (path after APP_api_url) from its in-memory state. A refusal is an
 * HTTP 4xx with {"message": ...}. Codes that a real server would mail are kept for codeFor.
 * Every request is logged to standard output.
 */
public class AccountServer {

    private static class Account {
        int id;
        String username, password, email, loginType, uid;
        boolean linked;
    }

    private static class Code {
        final String email, purpose;
        final int accountId;

        Code(String email, String purpose, int accountId) {
            this.email = email;
            this.purpose = purpose;
            this.accountId = accountId;
        }
    }

    private static class Order {
        int id;
        String productId, roleId, serverId;
    }

    /** A refusal: the status and message sent back. */
    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final String LINK = "link", RESET = "reset";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private int nextAccountId, nextOrderId;

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        reset();
    }

    /** Binds 127.0.0.1:port and starts serving. */
    public static AccountServer start(int port) {
        try {
            AccountServer accountServer = new AccountServer(port);
            accountServer.server.start();
            System.out.println("AccountServer: listening on 127.0.0.1:" + port);
            return accountServer;
        } catch (IOException e) {
            throw new IllegalStateException("AccountServer cannot bind port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets all accounts, sessions, codes and orders. */
    public synchronized void reset() {
        accounts.clear();
        tokens.clear();
        codes.clear();
        lastCodes.clear();
        orders.clear();
        usedPurchaseTokens.clear();
        nextAccountId = 1000;
        nextOrderId = 1;
    }

    /** The last code issued for this e-mail (what the mail would have carried), or null. */
    public synchronized String codeFor(String email) {
        return lastCodes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int status = 200;
        JsonObject answer;
        String text = "";
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
            synchronized (this) {
                answer = route(path, body.getAsJsonObject(), token);
            }
        } catch (Refusal r) {
            status = r.status;
            answer = message(r.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = message("Bad request: " + e.getMessage());
        }
        System.out.println("AccountServer: /" + path + " " + text + " -> " + status + " " + answer);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String path, JsonObject q, String token) throws Refusal {
        switch (path) {
            case "auth/signin": return signIn(q);
            case "auth/signup": return signUp(q);
            case "auth/forgot-password": return forgotPassword(q);
            case "auth/reset-password": return resetPassword(q);
            case "user/info": return info(account(token));
            case "user/delete": return delete(account(token));
            case "user/send-verify-code": return sendVerifyCode(account(token), q);
            case "user/update-email": return updateEmail(account(token), q);
            case "user/change-password": return changePassword(account(token), q);
            case "user/link-nextid": return linkNextId(account(token), q);
            case "payment/create": return createOrder(q);
            case "payment/success": return paymentSuccess(q);
            default: throw new Refusal(404, "Unknown request /" + path);
        }
    }

    private JsonObject signIn(JsonObject q) throws Refusal {
        String username = str(q, "username");
        for (Account a : accounts.values()) {
            if (!username.isEmpty() && a.username.equals(username) && a.password.equals(str(q, "password"))) {
                return session(a);
            }
        }
        throw new Refusal(401, "Wrong username or password");
    }

    private JsonObject signUp(JsonObject q) throws Refusal {
        String loginType = str(q, "loginType");
        String username = str(q, "username");
        String password = str(q, "password");
        if (loginType.equals("NEXT_ID")) {
            if (username.isEmpty() || password.isEmpty()) throw new Refusal(400, "Username and password are required");
            if (!password.equals(str(q, "confirmPassword"))) throw new Refusal(400, "Passwords do not match");
            if (byUsername(username) != null) throw new Refusal(409, "Username is already taken");
            return session(create(username, password, str(q, "email"), loginType, "", true));
        }
        if (!loginType.equals("QUICK") && !loginType.equals("GOOGLE") && !loginType.equals("FACEBOOK")) {
            throw new Refusal(400, "Unknown login type " + loginType);
        }
        String uid = str(q, "uid");
        if (uid.isEmpty()) throw new Refusal(400, "Missing uid");
        for (Account a : accounts.values()) {
            if (a.loginType.equals(loginType) && a.uid.equals(uid)) return session(a);
        }
        if (username.isEmpty() || password.isEmpty()) throw new Refusal(400, "Username and password are required");
        if (byUsername(username) != null) throw new Refusal(409, "Username is already taken");
        return session(create(username, password, str(q, "email"), loginType, uid, false));
    }

    private JsonObject forgotPassword(JsonObject q) throws Refusal {
        String email = str(q, "email");
        for (Account a : accounts.values()) {
            if (!email.isEmpty() && a.email.equals(email)) {
                issue(email, RESET, a.id);
                return message("A reset code was sent to " + email);
            }
        }
        throw new Refusal(404, "No account uses the e-mail " + email);
    }

    private JsonObject resetPassword(JsonObject q) throws Refusal {
        String code = str(q, "verifyCode");
        Code c = codes.get(code);
        if (c == null || !c.purpose.equals(RESET) || !accounts.containsKey(c.accountId)) {
            throw new Refusal(400, "Invalid verification code");
        }
        String password = newPassword(q, "password");
        accounts.get(c.accountId).password = password;
        codes.remove(code);
        return message("Your password has been reset");
    }

    private JsonObject info(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.id);
        o.addProperty("username", a.username);
        o.addProperty("email", a.email);
        o.addProperty("loginType", a.loginType);
        o.addProperty("linkNextId", a.linked);
        return o;
    }

    private JsonObject delete(Account a) {
        accounts.remove(a.id);
        tokens.values().removeIf(id -> id == a.id);
        return message("Account " + a.username + " deleted");
    }

    private JsonObject sendVerifyCode(Account a, JsonObject q) throws Refusal {
        String email = str(q, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new Refusal(400, "Invalid e-mail " + email);
        for (Account other : accounts.values()) {
            if (other.id != a.id && other.email.equals(email)) throw new Refusal(409, "The e-mail " + email + " is already used");
        }
        issue(email, LINK, a.id);
        return message("A verification code was sent to " + email);
    }

    private JsonObject updateEmail(Account a, JsonObject q) throws Refusal {
        String code = str(q, "verifyCode");
        String email = str(q, "email");
        Code c = codes.get(code);
        if (c == null || !c.purpose.equals(LINK) || c.accountId != a.id || !c.email.equals(email)) {
            throw new Refusal(400, "Invalid verification code");
        }
        a.email = email;
        codes.remove(code);
        return message("E-mail " + email + " linked");
    }

    private JsonObject changePassword(Account a, JsonObject q) throws Refusal {
        if (!a.password.equals(str(q, "oldPassword"))) throw new Refusal(400, "Wrong old password");
        a.password = newPassword(q, "newPassword");
        return message("Password changed");
    }

    private JsonObject linkNextId(Account a, JsonObject q) throws Refusal {
        if (a.linked) throw new Refusal(409, "Account is already linked to NextId");
        String username = str(q, "username");
        if (username.isEmpty()) throw new Refusal(400, "Username and password are required");
        String password = newPassword(q, "password");
        Account holder = byUsername(username);
        if (holder != null && holder.id != a.id) throw new Refusal(409, "Username is already taken");
        a.username = username;
        a.password = password;
        a.linked = true;
        return message("Account linked to NextId " + username);
    }

    private JsonObject createOrder(JsonObject q) throws Refusal {
        String productId = str(q, "productId");
        if (productId.isEmpty()) throw new Refusal(400, "Missing product id");
        Order order = new Order();
        order.id = nextOrderId++;
        order.productId = productId;
        order.roleId = str(q, "roleId");
        order.serverId = str(q, "serverId");
        orders.put(order.id, order);
        JsonObject o = message("Order " + order.id + " created for " + productId + credited(order));
        o.addProperty("orderId", order.id);
        return o;
    }

    private JsonObject paymentSuccess(JsonObject q) throws Refusal {
        Order order = q.has("orderId") ? orders.get(q.get("orderId").getAsInt()) : null;
        if (order == null) throw new Refusal(404, "Unknown order " + str(q, "orderId"));
        String purchaseToken = str(q, "purchaseToken");
        if (purchaseToken.isEmpty()) throw new Refusal(400, "Missing purchase token");
        if (!usedPurchaseTokens.add(purchaseToken)) throw new Refusal(409, "Purchase token already used");
        return message("Order " + order.id + " paid: " + order.productId + credited(order));
    }

    private static String credited(Order order) {
        return ", role " + order.roleId + " on server " + order.serverId;
    }

    /** The token's account, or a 401 refusal. */
    private Account account(String token) throws Refusal {
        Integer id = tokens.get(token);
        Account a = id != null ? accounts.get(id) : null;
        if (a == null) throw new Refusal(401, "Session expired, please sign in again");
        return a;
    }

    private Account byUsername(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equals(username)) return a;
        }
        return null;
    }

    private Account create(String username, String password, String email, String loginType, String uid, boolean linked) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.username = username;
        a.password = password;
        a.email = email;
        a.loginType = loginType;
        a.uid = uid;
        a.linked = linked;
        accounts.put(a.id, a);
        return a;
    }

    /** A new access token for the account, with its id and name. */
    private JsonObject session(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.id);
        o.addProperty("accessToken", token);
        o.addProperty("username", a.username);
        return o;
    }

    private void issue(String email, String purpose, int accountId) {
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (codes.containsKey(code));
        codes.put(code, new Code(email, purpose, accountId));
        lastCodes.put(email, code);
    }

    /** The field as a new password, refused when empty or unequal to confirmPassword. */
    private static String newPassword(JsonObject q, String field) throws Refusal {
        String password = str(q, field);
        if (password.isEmpty()) throw new Refusal(400, "Password is required");
        if (!password.equals(str(q, "confirmPassword"))) throw new Refusal(400, "Passwords do not match");
        return password;
    }

    private static String str(JsonObject q, String field) {
        JsonElement e = q.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
