package com.mivivik.android.sendload.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server, which can't be had here: a small working server on this
 * machine's loopback address (JDK HttpServer plus Gson, state in memory). It answers every
 * ApiInterface call that the app makes, form-encoded POST in and JSON out, under /api/. Every
 * answer is computed from the state and the request.
 *
 * It starts with two accounts: "dealer" (password dealer123, PIN 1234, balance 10000.00) and,
 * under it, "retailer" (password retailer123, PIN 4321, balance 500.00).
 *
 * Cost of a request: cost = amount * rate / 100 - commission + charge, where
 * commission = amount * commission% and charge = amount * charge% of the account's rate plan for
 * the network that the number's prefix (or the banking service) picks.
 *
 * Run alone: java ... StandInServer [port] (default 8086); the app's setting sendload.api.url
 * then is http://127.0.0.1:PORT/api/.
 */
public class StandInServer {

    /** A network or banking service: its permission id, code (mccnc), name and number prefixes. */
    static final class Service {
        final int id;
        final String mccnc, name, kind;
        final String[] prefixes;

        Service(int id, String mccnc, String name, String kind, String... prefixes) {
            this.id = id;
            this.mccnc = mccnc;
            this.name = name;
            this.kind = kind;
            this.prefixes = prefixes;
        }
    }

    static final List<Service> SERVICES = List.of(
            new Service(1, "47001", "Grameenphone", "flexiload", "017", "013"),
            new Service(2, "47002", "Robi", "flexiload", "018"),
            new Service(3, "47003", "Banglalink", "flexiload", "014", "019"),
            new Service(4, "47007", "Airtel", "flexiload", "016"),
            new Service(5, "47004", "Teletalk", "flexiload", "015"),
            new Service(6, "bkash", "bKash", "bkash"),
            new Service(7, "nagad", "Nagad", "nagad"),
            new Service(8, "rocket", "Rocket", "rocket"));

    /** Package tab ids of the app: "1" Robi, "2" Grameenphone, "3" Banglalink, "4" Airtel. */
    static final Map<String, String> PACKAGE_OPERATORS = Map.of("1", "47002", "2", "47001", "3", "47003", "4", "47007");

    public static final class RatePlan {
        public final int id;
        public final String mccnc;
        public BigDecimal rate, commission, charge;
        public String updatedAt;

        RatePlan(int id, String mccnc, BigDecimal rate, BigDecimal commission, BigDecimal charge, String updatedAt) {
            this.id = id;
            this.mccnc = mccnc;
            this.rate = rate;
            this.commission = commission;
            this.charge = charge;
            this.updatedAt = updatedAt;
        }
    }

    public static final class Account {
        public final int id;
        public final Integer parentId;
        public String username, password, pin, name, phone, email;
        public BigDecimal balance;
        public int active = 1, app = 1, web = 1, oversell = 0, deviceLock = 0;
        public String lastLogin = "", boundImei;
        public final Map<String, RatePlan> rates = new LinkedHashMap<>();
        public final Map<Integer, Integer> permissions = new LinkedHashMap<>();

        Account(int id, Integer parentId, String username, String password, String pin, String name,
                String phone, String email, BigDecimal balance) {
            this.id = id;
            this.parentId = parentId;
            this.username = username;
            this.password = password;
            this.pin = pin;
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.balance = balance;
            for (Service service : SERVICES) {
                permissions.put(service.id, 1);
            }
        }
    }

    public static final class Transaction {
        public int id, accountId;
        public String number, type, service, mccnc, operator, status, requestTime, updateTime, sendFrom, remarks;
        public BigDecimal amount, cost, commission, balanceAfter, parentCost, parentBalance;
    }

    public static final class Transfer {
        public int senderId, receiverId;
        public String type, remarks, createdAt;
        public BigDecimal amount, lastBalance;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    private final Gson gson = new Gson();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    public final List<Map<String, String>> registrations = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> packages = new HashMap<>();
    private int nextId = 1;
    private HttpServer http;

    public StandInServer() {
        Account dealer = addAccount(null, "dealer", "dealer123", "1234", "Dhaka Dealer", "01710000001",
                "dealer@example.com", new BigDecimal("10000.00"));
        for (Service service : SERVICES) {
            boolean banking = !service.kind.equals("flexiload");
            dealer.rates.put(service.mccnc, new RatePlan(nextId++, service.mccnc, HUNDRED,
                    new BigDecimal(banking ? "0" : "2.5"), new BigDecimal(banking ? "1.5" : "0"), now()));
        }
        Account retailer = addAccount(dealer.id, "retailer", "retailer123", "4321", "Corner Shop", "01810000002",
                "shop@example.com", new BigDecimal("500.00"));
        copyRates(dealer, retailer);
        addPackage("47002", "Robi 1GB", "1GB internet, 7 days", "98");
        addPackage("47002", "Robi 100 minutes", "100 minutes to any operator, 7 days", "120");
        addPackage("47001", "GP 2GB", "2GB internet, 7 days", "149");
        addPackage("47001", "GP 50 minutes", "50 minutes, 3 days", "64");
        addPackage("47003", "Banglalink 3GB", "3GB internet, 30 days", "249");
        addPackage("47007", "Airtel 1.5GB", "1.5GB internet, 7 days", "97");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        StandInServer server = new StandInServer().start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/api/");
        System.out.println("Accounts: dealer / dealer123 / PIN 1234, retailer / retailer123 / PIN 4321");
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public synchronized Account account(String username) {
        for (Account account : accounts.values()) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    private Account addAccount(Integer parentId, String username, String password, String pin, String name,
                               String phone, String email, BigDecimal balance) {
        Account account = new Account(nextId++, parentId, username, password, pin, name, phone, email, balance);
        accounts.put(account.id, account);
        return account;
    }

    private void copyRates(Account from, Account to) {
        for (RatePlan plan : from.rates.values()) {
            to.rates.put(plan.mccnc, new RatePlan(nextId++, plan.mccnc, plan.rate, plan.commission, plan.charge, now()));
        }
    }

    private void addPackage(String mccnc, String title, String description, String amount) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("description", description);
        item.put("amount", amount);
        packages.computeIfAbsent(mccnc, k -> new ArrayList<>()).add(item);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object answer;
        synchronized (this) {
            answer = answer(call, form);
        }
        byte[] body = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    private Object answer(String call, Map<String, String> form) {
        switch (call) {
            case "authenticate":
                return authenticate(form);
            case "registration":
                return registration(form);
        }
        Account me = form.containsKey("token") ? accounts.get(tokens.get(form.get("token"))) : null;
        if (me == null) {
            int status = call.equals("userBalance") ? 102 : call.equals("insertDeviceInformation") ? 304 : 100;
            return reply(status, "Invalid login, please log in again");
        }
        switch (call) {
            case "pinAuthenticate": return pinAuthenticate(me, form);
            case "insertDeviceInformation": return insertDeviceInformation(me, form);
            case "userBalance": return reply(200, "Balance").with("balance", money(me.balance));
            case "changePassword": return changeSecret(me, form, "old_password", "new_password", "confirm_password", true);
            case "changeMyPinCode": return changeSecret(me, form, "old_pin", "new_pin", "confirm_pin", false);
            case "MyProfit": return myProfit(me, form);
            case "MyTransactionReport": return transactionReport(me, form);
            case "countPendingTransaction": return countPending(me);
            case "calculateTransactionCost": return cost(me, form, "flexiload", false);
            case "transactionConfirm": return cost(me, form, "flexiload", true);
            case "calculateBkashCost": return cost(me, form, "bkash", false);
            case "confirmBkashTransaction": return cost(me, form, "bkash", true);
            case "calculateNagadCost": return cost(me, form, "nagad", false);
            case "confirmNagadTransaction": return cost(me, form, "nagad", true);
            case "rocketTransactionCalculateCost": return cost(me, form, "rocket", false);
            case "rocketConfirmTransaction": return cost(me, form, "rocket", true);
            case "myTransactionHistory": return myTransactionHistory(me, form);
            case "getPendingTransaction": return pendingTransactions(me, form);
            case "getTransactionDetails": return transactionDetails(me, form);
            case "resellers": return resellers(me, form);
            case "CreateReseller": return createReseller(me, form);
            case "getProfileInfo": return reply(200, "Profile").with("name", me.name).with("email", me.email).with("phone", me.phone);
            case "updateProfile": return updateProfile(me, form);
            case "getMyRatePlan": return ratePlans(me);
            case "myReceivePaymentHistory": return transferHistory(null, me, form);
            case "getPackage": return packages(form);
        }
        String childId = form.containsKey("resellerId") ? form.get("resellerId")
                : form.containsKey("reseller_id") ? form.get("reseller_id") : form.get("receiver_id");
        Account child = childOf(me, childId);
        if (child == null) {
            return reply(404, "Reseller not found");
        }
        switch (call) {
            case "appGetResellerForEdit":
                return reply(200, "Reseller").with("username", child.username).with("name", child.name)
                        .with("email", child.email).with("phone_number", child.phone);
            case "updateReseller": return updateReseller(child, form);
            case "getResellerConfig": return resellerConfig(child);
            case "chargeResellerState": return resellerState(child, form);
            case "chargeResellerServicePermission": return servicePermission(child, form);
            case "getResellerRatePlan": return ratePlans(child);
            case "updateResellerRatePlan": return updateRatePlan(child, form);
            case "addPaymentToReseller": return addPayment(me, child, form);
            case "transferHistoryBySender": return transferHistory(me, child, form);
        }
        return null;
    }

    /** A JSON object under construction. */
    static final class Reply extends LinkedHashMap<String, Object> {
        Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    private static Reply reply(int status, String message) {
        return new Reply().with("status", status).with("message", message);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private Account childOf(Account parent, String id) {
        try {
            Account child = accounts.get(Integer.parseInt(id));
            return child != null && parent.id == (child.parentId == null ? -1 : child.parentId) ? child : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- session ----

    private Object authenticate(Map<String, String> form) {
        Account account = account(form.getOrDefault("username", ""));
        if (account == null || !account.password.equals(form.get("password"))) {
            return reply(100, "Wrong username or password");
        }
        if (account.active != 1 || account.app != 1) {
            return reply(403, "This account may not use the app");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        account.lastLogin = now();
        return reply(200, "Logged in").with("token", token).with("username", account.username).with("name", account.name);
    }

    // The lock compares "device_ime" alone: from Android Q on the app sends a new random serial on every launch.
    private boolean otherDevice(Account me, Map<String, String> form) {
        return me.deviceLock == 1 && me.boundImei != null && !me.boundImei.equals(form.get("device_ime"));
    }

    private Object pinAuthenticate(Account me, Map<String, String> form) {
        if (otherDevice(me, form)) {
            return reply(505, "This account is locked to another device");
        }
        if (!me.pin.equals(form.get("pin_code"))) {
            return reply(100, "Wrong PIN");
        }
        return reply(200, "Welcome " + me.name);
    }

    private Object insertDeviceInformation(Account me, Map<String, String> form) {
        if (me.boundImei == null) {
            me.boundImei = form.getOrDefault("device_ime", "");
            return reply(200, "Device registered");
        }
        if (otherDevice(me, form)) {
            return reply(505, "This account is locked to another device");
        }
        return reply(200, "Device known");
    }

    private Object changeSecret(Account me, Map<String, String> form, String oldKey, String newKey, String confirmKey, boolean password) {
        String fresh = form.get(newKey);
        if (!(password ? me.password : me.pin).equals(form.get(oldKey))) {
            return reply(400, password ? "Old password does not match" : "Old PIN does not match");
        }
        if (empty(fresh) || !fresh.equals(form.get(confirmKey))) {
            return reply(400, "New value and confirmation do not match");
        }
        if (password) {
            me.password = fresh;
            tokens.values().removeIf(id -> id == me.id);
        } else {
            me.pin = fresh;
        }
        return reply(200, password ? "Password changed" : "PIN changed");
    }

    private Object registration(Map<String, String> form) {
        if (empty(form.get("name")) || empty(form.get("phone"))) {
            return reply(400, "Name and phone are required");
        }
        registrations.add(new LinkedHashMap<>(form));
        return reply(200, "Thank you " + form.get("name") + ", we will contact you soon");
    }

    // ---- transactions ----

    private Service serviceFor(String kind, String number) {
        for (Service service : SERVICES) {
            if (!service.kind.equals(kind)) {
                continue;
            }
            if (!kind.equals("flexiload")) {
                // Banking accounts are mobile numbers; Rocket's carry a twelfth check digit.
                return number.matches(kind.equals("rocket") ? "01[3-9][0-9]{9}" : "01[3-9][0-9]{8}") ? service : null;
            }
            for (String prefix : service.prefixes) {
                if (number.length() == 11 && number.startsWith(prefix)) {
                    return service;
                }
            }
        }
        return null;
    }

    private static BigDecimal percent(BigDecimal amount, BigDecimal rate) {
        return amount.multiply(rate).divide(HUNDRED, 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal costOf(RatePlan plan, BigDecimal amount) {
        return percent(amount, plan.rate).subtract(percent(amount, plan.commission)).add(percent(amount, plan.charge));
    }

    private Object cost(Account me, Map<String, String> form, String kind, boolean confirm) {
        String number = form.getOrDefault("bd_number", "");
        BigDecimal amount = number(form.getOrDefault("request_amount", ""));
        Service service = serviceFor(kind, number);
        if (service == null) {
            return reply(400, "Unknown or invalid number " + number);
        }
        if (amount == null || amount.signum() <= 0) {
            return reply(400, "Invalid amount");
        }
        if (me.permissions.get(service.id) != 1) {
            return reply(403, service.name + " is switched off for this account");
        }
        RatePlan plan = me.rates.get(service.mccnc);
        BigDecimal cost = costOf(plan, amount);
        BigDecimal commission = percent(amount, plan.commission);
        if (me.balance.compareTo(cost) < 0) {
            return reply(402, "Insufficient balance: " + money(me.balance));
        }
        String type = form.getOrDefault("recharge_type", "");
        if (!confirm) {
            return reply(200, "Cost calculated").with("phone_number", number).with("amount", money(amount))
                    .with("cost", money(cost)).with("commission", money(commission))
                    .with("current_balance", money(me.balance.subtract(cost))).with("operator", service.name)
                    .with("type", type).with("is_verified", 1);
        }
        me.balance = me.balance.subtract(cost);
        Transaction t = new Transaction();
        t.id = nextId++;
        t.accountId = me.id;
        t.number = number;
        t.type = type;
        t.service = service.kind;
        t.mccnc = service.mccnc;
        t.operator = service.name;
        t.status = "pending";
        t.requestTime = now();
        t.updateTime = t.requestTime;
        t.sendFrom = "app";
        t.remarks = "";
        t.amount = amount;
        t.cost = cost;
        t.commission = commission;
        t.balanceAfter = me.balance;
        Account parent = me.parentId == null ? null : accounts.get(me.parentId);
        t.parentCost = parent == null ? BigDecimal.ZERO : costOf(parent.rates.get(service.mccnc), amount);
        t.parentBalance = parent == null ? BigDecimal.ZERO : parent.balance;
        transactions.add(t);
        return reply(200, "Request of " + money(amount) + " Tk. to " + number + " is received");
    }

    private static boolean inDates(String time, String from, String to) {
        String day = time.substring(0, 10);
        return (empty(from) || day.compareTo(from) >= 0) && (empty(to) || day.compareTo(to) <= 0);
    }

    private Object myProfit(Account me, Map<String, String> form) {
        String today = now().substring(0, 10);
        boolean onlyToday = "TODAY".equals(form.get("period"));
        BigDecimal profit = BigDecimal.ZERO;
        for (Transaction t : transactions) {
            if (t.accountId == me.id && (!onlyToday || t.requestTime.startsWith(today))) {
                profit = profit.add(t.commission);
            }
        }
        return reply(200, "Profit").with("profit", money(profit));
    }

    private Object transactionReport(Account me, Map<String, String> form) {
        String from = form.get("from_date"), to = form.get("to_date");
        if (empty(from) && empty(to)) {
            from = to = now().substring(0, 10);
        }
        Map<String, BigDecimal[]> totals = new LinkedHashMap<>();
        for (Transaction t : transactions) {
            if (t.accountId == me.id && inDates(t.requestTime, from, to)) {
                BigDecimal[] sum = totals.computeIfAbsent(t.service, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(t.amount);
                sum[1] = sum[1].add(t.cost);
                if (t.status.equals("canceled")) {
                    sum[2] = sum[2].add(t.cost);
                }
            }
        }
        if (totals.isEmpty()) {
            return reply(404, "No transaction in these dates");
        }
        List<Map<String, String>> data = new ArrayList<>();
        totals.forEach((service, sum) -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("service", service);
            row.put("amount", money(sum[0]));
            row.put("debit", money(sum[1]));
            row.put("credit", money(sum[2]));
            data.add(row);
        });
        return reply(200, "Report").with("data", data);
    }

    /** The caller's own transactions and those of its resellers. */
    private List<Transaction> visible(Account me) {
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : transactions) {
            Account owner = accounts.get(t.accountId);
            if (owner.id == me.id || (owner.parentId != null && owner.parentId == me.id)) {
                list.add(t);
            }
        }
        return list;
    }

    private Object countPending(Account me) {
        int count = 0;
        for (Transaction t : visible(me)) {
            if (t.status.equals("pending")) {
                count++;
            }
        }
        return reply(200, "Pending").with("count", count);
    }

    private Map<String, Object> row(Transaction t) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", t.id);
        row.put("request_date", t.requestTime);
        row.put("mobile", t.number);
        row.put("phone", t.number);
        row.put("type", t.type);
        row.put("service", t.service);
        row.put("operator", t.operator);
        row.put("trans_id", String.valueOf(t.id));
        row.put("send_from", t.sendFrom);
        row.put("remarks", t.remarks);
        row.put("status", t.status);
        row.put("username", accounts.get(t.accountId).username);
        row.put("amount", money(t.amount));
        row.put("cost", money(t.cost));
        row.put("last_balance", money(t.balanceAfter));
        return row;
    }

    private Object myTransactionHistory(Account me, Map<String, String> form) {
        String service = form.getOrDefault("service_type", ""), number = form.getOrDefault("phone_number", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Transaction t : transactions) {
            if (t.accountId == me.id && t.service.equals(service) && t.number.contains(number)) {
                list.add(0, row(t));
            }
        }
        if (list.isEmpty()) {
            return reply(404, "No record found");
        }
        return reply(200, "History").with("transactions", list);
    }

    private Object pendingTransactions(Account me, Map<String, String> form) {
        String reseller = form.getOrDefault("reseller", ""), service = form.getOrDefault("service", "");
        String number = form.getOrDefault("number", "");
        // The app shows "failed" requests as "Waiting", so its "waiting" filter asks for them.
        String status = form.getOrDefault("status", "").replace("waiting", "failed");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Transaction t : visible(me)) {
            if ((empty(reseller) || String.valueOf(t.accountId).equals(reseller))
                    && (empty(status) || t.status.equals(status))
                    && (empty(service) || t.mccnc.equals(service))
                    && t.number.contains(number)
                    && inDates(t.requestTime, form.get("from_date"), form.get("end_date"))) {
                list.add(0, row(t));
            }
        }
        List<Map<String, Object>> services = new ArrayList<>();
        for (Service s : SERVICES) {
            services.add(Map.of("mccnc", s.mccnc, "network", s.name));
        }
        List<Map<String, Object>> resellers = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.id == me.id || (a.parentId != null && a.parentId == me.id)) {
                resellers.add(Map.of("id", a.id, "username", a.username));
            }
        }
        Reply reply = list.isEmpty() ? reply(404, "No transaction found") : reply(200, "Transactions");
        return reply.with("transactions", list).with("services", services).with("resellers", resellers);
    }

    private Object transactionDetails(Account me, Map<String, String> form) {
        for (Transaction t : visible(me)) {
            if (String.valueOf(t.id).equals(form.get("requestId"))) {
                Account owner = accounts.get(t.accountId);
                Account parent = owner.parentId == null ? null : accounts.get(owner.parentId);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("trans_id", String.valueOf(t.id));
                d.put("phone_number", t.number);
                d.put("amount", money(t.amount));
                d.put("type", t.type);
                d.put("cost", money(t.cost));
                d.put("commission", money(t.commission));
                d.put("status", t.status.substring(0, 1).toUpperCase() + t.status.substring(1));
                d.put("request_time", t.requestTime);
                d.put("update_time", t.updateTime);
                d.put("send_from", t.sendFrom);
                d.put("service", t.service);
                d.put("operator", t.operator);
                d.put("recharge_by", owner.name);
                d.put("user_ip", "127.0.0.1");
                d.put("sender_username", owner.username);
                d.put("sender_balance", money(t.balanceAfter));
                d.put("parent", parent == null ? "" : parent.username);
                d.put("parent_cost", money(t.parentCost));
                d.put("parent_balance", money(t.parentBalance));
                d.put("remarks", t.remarks);
                return new Reply().with("success", true).with("message", "Transaction").with("transaction", d);
            }
        }
        return new Reply().with("success", false).with("message", "No such transaction");
    }

    private Object packages(Map<String, String> form) {
        List<Map<String, String>> list = packages.get(PACKAGE_OPERATORS.get(form.get("operator")));
        if (list == null) {
            return reply(404, "No package for this operator");
        }
        return reply(200, "Packages").with("packages", list);
    }

    // ---- resellers ----

    private Object resellers(Account me, Map<String, String> form) {
        String search = form.getOrDefault("username", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.parentId != null && a.parentId == me.id && a.username.contains(search)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(a.id));
                row.put("username", a.username);
                row.put("mobile_number", a.phone);
                row.put("balance", money(a.balance));
                row.put("status", a.active);
                row.put("last_login", a.lastLogin);
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return reply(203, "No reseller found");
        }
        return reply(200, "Resellers").with("data", list);
    }

    private Object createReseller(Account me, Map<String, String> form) {
        String username = form.get("username");
        if (empty(username) || empty(form.get("password")) || empty(form.get("pin_code")) || empty(form.get("name"))) {
            return reply(400, "Username, password, PIN and name are required");
        }
        if (account(username) != null) {
            return reply(402, "Username " + username + " is taken");
        }
        Account child = addAccount(me.id, username, form.get("password"), form.get("pin_code"), form.get("name"),
                form.getOrDefault("phone_number", ""), form.getOrDefault("email_address", ""), BigDecimal.ZERO);
        copyRates(me, child);
        return reply(200, "Reseller created").with("id", String.valueOf(child.id)).with("name", child.name);
    }

    private Object updateReseller(Account child, Map<String, String> form) {
        String username = form.get("username");
        if (empty(username) || empty(form.get("name"))) {
            return reply(400, "Username and name are required");
        }
        Account other = account(username);
        if (other != null && other != child) {
            return reply(402, "Username " + username + " is taken");
        }
        child.username = username;
        child.name = form.get("name");
        child.email = form.getOrDefault("email", "");
        child.phone = form.getOrDefault("phone_number", "");
        if (!empty(form.get("password"))) {
            child.password = form.get("password");
        }
        if (!empty(form.get("pin_code"))) {
            child.pin = form.get("pin_code");
        }
        return reply(200, "Reseller updated");
    }

    private Object resellerConfig(Account child) {
        List<Map<String, Object>> services = new ArrayList<>();
        for (Service s : SERVICES) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.id);
            row.put("username", child.username);
            row.put("reseller_id", String.valueOf(child.id));
            row.put("network", s.name);
            row.put("status", child.permissions.get(s.id));
            services.add(row);
        }
        // "device" reads 1 while the account is free to use any device, 0 while it is locked.
        return reply(200, "Configuration").with("resellerState", child.active).with("app_permission", child.app)
                .with("web_permission", child.web).with("is_oversell", child.oversell)
                .with("device", 1 - child.deviceLock).with("services", services);
    }

    private Object resellerState(Account child, Map<String, String> form) {
        int state = "1".equals(form.get("state")) ? 1 : 0;
        switch (form.getOrDefault("action", "")) {
            // "device" is set as getResellerConfig reports it: 1 free to use any device, 0 locked.
            case "device": child.deviceLock = 1 - state; break;
            case "web": child.web = state; break;
            case "app": child.app = state; break;
            case "oversell": child.oversell = state; break;
            case "status": child.active = state; break;
            default: return reply(400, "Unknown action");
        }
        return reply(200, "Updated");
    }

    private Object servicePermission(Account child, Map<String, String> form) {
        try {
            int service = Integer.parseInt(form.get("serviceId"));
            if (!child.permissions.containsKey(service)) {
                return reply(404, "Unknown service");
            }
            child.permissions.put(service, "1".equals(form.get("state")) ? 1 : 0);
            return reply(200, "Updated");
        } catch (NumberFormatException e) {
            return reply(400, "Unknown service");
        }
    }

    private Object ratePlans(Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Service s : SERVICES) {
            RatePlan plan = account.rates.get(s.mccnc);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", plan.id);
            row.put("child_id", account.id);
            row.put("rate", plan.rate.toPlainString());
            row.put("commission", plan.commission.toPlainString());
            row.put("charge", plan.charge.toPlainString());
            row.put("updated_at", plan.updatedAt);
            row.put("network", s.name);
            list.add(row);
        }
        return reply(200, "Rate plan").with("rate_plans", list);
    }

    private Object updateRatePlan(Account child, Map<String, String> form) {
        BigDecimal rate = number(form.getOrDefault("rate", "")), commission = number(form.getOrDefault("commission", ""));
        BigDecimal charge = number(form.getOrDefault("charge", ""));
        if (rate == null || commission == null || charge == null || rate.signum() < 0 || commission.signum() < 0 || charge.signum() < 0) {
            return reply(400, "Rate, commission and charge must be numbers");
        }
        for (RatePlan plan : child.rates.values()) {
            if (String.valueOf(plan.id).equals(form.get("rateId"))) {
                plan.rate = rate;
                plan.commission = commission;
                plan.charge = charge;
                plan.updatedAt = now();
                return reply(200, "Rate plan updated");
            }
        }
        return reply(404, "Rate plan not found");
    }

    private Object addPayment(Account me, Account child, Map<String, String> form) {
        BigDecimal amount = number(form.getOrDefault("amount", ""));
        if (amount == null || amount.signum() <= 0) {
            return reply(400, "Invalid amount");
        }
        String type = form.get("paymentType");
        Account from = "add".equals(type) ? me : "return".equals(type) ? child : null;
        if (from == null) {
            return reply(400, "Unknown payment type");
        }
        if (from.balance.compareTo(amount) < 0) {
            return reply(402, "Insufficient balance of " + from.username);
        }
        Account to = from == me ? child : me;
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        Transfer transfer = new Transfer();
        transfer.senderId = me.id;
        transfer.receiverId = child.id;
        transfer.type = type;
        transfer.remarks = form.getOrDefault("remarks", "");
        transfer.createdAt = now();
        transfer.amount = amount;
        transfer.lastBalance = child.balance;
        transfers.add(transfer);
        return reply(200, money(amount) + " Tk. " + (from == me ? "added to " : "returned from ") + child.username);
    }

    /** Transfers from sender (any, when null) to receiver, by memo and dates, newest first. */
    private Object transferHistory(Account sender, Account receiver, Map<String, String> form) {
        String keyword = form.getOrDefault("keyword", "");
        int limit = form.containsKey("limit") ? Integer.parseInt(form.get("limit")) : Integer.MAX_VALUE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = transfers.size() - 1; i >= 0 && list.size() < limit; i--) {
            Transfer t = transfers.get(i);
            if ((sender == null || t.senderId == sender.id) && t.receiverId == receiver.id && t.remarks.contains(keyword)
                    && inDates(t.createdAt, form.get("from_date"), form.get("to_date"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("created_at", t.createdAt);
                row.put("remarks", t.remarks);
                row.put("trans_type", t.type);
                row.put("amount", money(t.amount));
                row.put("last_balance", money(t.lastBalance));
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return reply(404, "No payment found");
        }
        return reply(200, "Payments").with("data", list);
    }

    private Object updateProfile(Account me, Map<String, String> form) {
        if (empty(form.get("name"))) {
            return reply(400, "Name is required");
        }
        me.name = form.get("name");
        me.email = form.getOrDefault("email", "");
        me.phone = form.getOrDefault("phone", "");
        return reply(200, "Profile updated");
    }
}
