/*
 * A stand-in for the store's shop server, which can't be had. It answers the app's android/...
 * endpoints (form POSTs, JSON answers) from the catalogue in stubs/server/data/shop.txt, keeps
 * carts, addresses, customers, orders and "other way" requests in memory, serves a registration
 * page and an order's payment page and draws solid-colour PNG images.
 * Run: java stubs/server/com/mivilix/eg/stub/ShopServer.java [port]   (default 18088, 127.0.0.1)
 */
package com.mivilix.eg.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer {

    private static final Map<Integer, ShopServer> RUNNING = new HashMap<>();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{7,15}");
    private static final Pattern CART_ROW = Pattern.compile("\\{[^}]*\\}");
    private static final String[] ADDRESS_FIELDS = {"firstname", "lastname", "company", "address_1",
            "address_2", "postcode", "country_id", "zone_id"};

    private final int port;
    private final HttpServer http;
    private Map<String, List<Map<String, String>>> tables;
    private final Map<String, Map<String, Integer>> carts = new HashMap<>();
    /** Each order's line on the payment page; order n is at n - 1. */
    private final List<String> orders = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
        start(port);
        System.out.println("Shop server stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server on 127.0.0.1:port, or returns the one already running there. */
    public static synchronized ShopServer start(int port) throws IOException {
        ShopServer server = RUNNING.get(port);
        if (server == null) {
            server = new ShopServer(port);
            RUNNING.put(port, server);
        }
        return server;
    }

    private ShopServer(int port) throws IOException {
        this.port = port;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        synchronized (ShopServer.class) {
            RUNNING.remove(port);
        }
        http.stop(0);
    }

    /** Restores the starting state: data file reloaded, carts, orders and requests emptied. */
    public synchronized void reset() {
        tables = load(new File("stubs/server/data/shop.txt"));
        carts.clear();
        orders.clear();
        requests.clear();
    }

    public int getPort() {
        return port;
    }

    /** The stored "other way" requests (form fields plus "id"), oldest first. */
    public synchronized List<Map<String, String>> getRequests() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : requests) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port : host) + "/";
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
            if (path.matches("image/[A-Za-z0-9._-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(6, path.length() - 4)));
                return;
            }
            String html = null;
            Map<String, Object> answer = null;
            synchronized (this) {
                if (path.equals("android/register")) html = "POST".equals(ex.getRequestMethod()) ? registered(register(form)) : registerPage("");
                else if (path.equals("pay")) html = payPage(form.get("order"));
                else answer = api(path, form, base);
            }
            if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            else if (answer != null) send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String path, Map<String, String> f, String base) {
        switch (path) {
            case "android/home/index": return home(base);
            case "android/home/slider": return slider(f, base);
            case "android/product/category": return category(f, base);
            case "android/search/get": return search(f, base);
            case "android/product/product": return product(f, base);
            case "android/product/prices": return prices(f);
            case "android/cart/get":
            case "android/cart/remove":
            case "android/cart/update": return cart(path, f, base);
            case "android/cart/synccart": return syncCart(f, base);
            case "android/address/get":
            case "android/address/update": return address(path, f);
            case "android/cart/shipping": return shipping(f);
            case "android/cart/paymentMethod": return payments(base);
            case "android/cart/order": return order(f, base);
            case "android/product/otherway": return otherWay(f);
            case "android/account/register": return register(f);
            default: return null;
        }
    }

    // ---- catalogue ----

    private Map<String, Object> home(String base) {
        List<Object> sliders = new ArrayList<>();
        for (Map<String, String> s : rows("sliders")) {
            sliders.add(obj("id", s.get("id"), "slider_name", s.get("name"),
                    "products", items(byIds(s.get("products")), base)));
        }
        List<Object> banners = new ArrayList<>();
        for (Map<String, String> b : rows("banners")) {
            banners.add(obj("image", image(base, b.get("image")), "name", b.get("name"),
                    "category_id", b.get("category_id"), "product_id", b.get("product_id"),
                    "url", b.get("url").replace("{base}", base)));
        }
        List<Object> menu = new ArrayList<>();
        for (Map<String, String> c : all("categories", "parent", "0")) {
            List<Object> subs = new ArrayList<>();
            for (Map<String, String> s : all("categories", "parent", c.get("id"))) {
                subs.add(obj("category_id", s.get("id"), "name", s.get("name"),
                        "image", image(base, "c" + s.get("id")), "url", categoryLink(base, s.get("id"))));
            }
            menu.add(obj("category_id", c.get("id"), "name", c.get("name"), "subcategory", subs));
        }
        List<Object> countries = new ArrayList<>();
        for (Map<String, String> c : rows("countries")) {
            List<Object> regions = new ArrayList<>();
            for (Map<String, String> z : all("zones", "country", c.get("id"))) {
                regions.add(obj("id", z.get("id"), "name", z.get("name")));
            }
            countries.add(obj("id", c.get("id"), "name", c.get("name"), "regions", regions));
        }
        return answer(2, "sliders", sliders, "advertising", "true".equals(config("advertising")),
                "vodafone", obj("vodafone_en", config("vodafone_en"), "vodafone_ar", config("vodafone_ar")),
                "banners", banners, "menu", menu, "countries", countries);
    }

    private Map<String, Object> slider(Map<String, String> f, String base) {
        Map<String, String> s = find("sliders", "id", f.get("page"));
        if (s == null) return fail("Slider not found");
        return answer(2, "products", items(byIds(s.get("products")), base));
    }

    /** A top category lists its subcategories; a subcategory lists itself. */
    private Map<String, Object> category(Map<String, String> f, String base) {
        Map<String, String> cat = find("categories", "id", f.get("category_id"));
        if (cat == null) return fail("Category not found");
        List<Map<String, String>> subs = "0".equals(cat.get("parent"))
                ? all("categories", "parent", cat.get("id")) : Collections.singletonList(cat);
        List<Object> subcategory = new ArrayList<>();
        List<Map<String, String>> products = new ArrayList<>();
        for (Map<String, String> s : subs) {
            List<Map<String, String>> own = all("products", "category", s.get("id"));
            products.addAll(own);
            subcategory.add(obj("category_id", s.get("id"), "name", s.get("name"),
                    "image", image(base, "c" + s.get("id")), "products", items(own, base)));
        }
        return answer(2, "subcategory", subcategory, "products", items(page(products, f), base));
    }

    /** Case-insensitive search in names (entities decoded) and models. */
    private Map<String, Object> search(Map<String, String> f, String base) {
        String query = trimmed(f.get("search"));
        String q = query.toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> p : rows("products")) {
            if (plain(p.get("name")).toLowerCase(Locale.ROOT).contains(q)
                    || p.get("model").toLowerCase(Locale.ROOT).contains(q)) found.add(p);
        }
        String link = base + "android/search/get?search=" + encode(query);
        return answer(2, "products", items(page(found, f), base),
                "share", config("share").replace("{query}", query).replace("{link}", link));
    }

    private Map<String, Object> product(Map<String, String> f, String base) {
        Map<String, String> p = find("products", "id", f.get("product_id"));
        if (p == null) return fail("Product not found");
        String id = p.get("id");
        Map<String, Integer> cart = carts.get(f.get("customer_id"));
        Integer inCart = cart == null ? null : cart.get(id);
        Map<String, List<Object>> grouped = new LinkedHashMap<>();
        for (Map<String, String> a : all("attributes", "product", id)) {
            if (!grouped.containsKey(a.get("group"))) grouped.put(a.get("group"), new ArrayList<Object>());
            grouped.get(a.get("group")).add(obj("name", a.get("name"), "text", a.get("text")));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : grouped.entrySet()) {
            groups.add(obj("attribute_group_id", g.getKey(), "name", find("groups", "id", g.getKey()).get("name"),
                    "attribute", g.getValue()));
        }
        List<Object> plans = new ArrayList<>();
        List<String> planIds = ids(p.get("installments"));
        // Every product can be bought in installments: one that names no plan gets all the store's plans.
        if (planIds.isEmpty()) for (Map<String, String> plan : rows("installments")) planIds.add(plan.get("id"));
        for (String planId : planIds) {
            Map<String, String> plan = find("installments", "id", planId);
            List<Object> options = new ArrayList<>();
            for (String option : ids(plan.get("options"))) {
                String[] mi = option.split(":");
                options.add(obj("months", mi[0], "interest", mi[1]));
            }
            plans.add(obj("id", planId, "name", plan.get("name"), "options", options));
        }
        int quantity = quantity(p);
        Map<String, Object> product = obj("product_id", id, "name", p.get("name"), "model", p.get("model"),
                "description", p.get("description"), "user_quantity", String.valueOf(inCart == null ? 0 : inCart),
                "price", p.get("price"), "special", special(p), "quantity", quantity,
                "reward", Integer.parseInt(p.get("reward")), "points", Integer.parseInt(p.get("points")),
                "thumb", image(base, "p" + id), "manufacturer", p.get("manufacturer"),
                "manufacturer_image", image(base, "m-" + p.get("manufacturer").toLowerCase(Locale.ROOT)),
                "stock_status", quantity > 0 ? "In Stock" : "Out Of Stock", "images", gallery(base, id),
                "attribute_groups", groups, "products", items(byIds(p.get("related")), base), "installment", plans);
        return answer(2, "product", product);
    }

    /** The regular price of each known id (what the app stores for its price alarm). */
    private Map<String, Object> prices(Map<String, String> f) {
        List<Object> prices = new ArrayList<>();
        for (Map<String, String> p : byIds(f.get("product_ids"))) {
            prices.add(obj("product_id", p.get("id"), "price", p.get("price")));
        }
        return answer(2, "prices", prices);
    }

    // ---- cart ----

    private Map<String, Object> cart(String path, Map<String, String> f, String base) {
        String customer = f.get("customer_id");
        if (find("customers", "id", customer) == null) return fail("Please sign in first");
        Map<String, Integer> cart = cartOf(customer);
        if (path.endsWith("remove")) {
            cart.remove(f.get("product_id"));
        } else if (path.endsWith("update")) {
            Map<String, String> p = find("products", "id", f.get("product_id"));
            int wanted = number(f.get("quantity"), -1);
            if (p == null) return fail("Product not found");
            if (wanted < 1) return fail("Please enter a quantity");
            if (wanted > quantity(p)) return fail("Sorry, only " + quantity(p) + " left in stock");
            cart.put(p.get("id"), wanted);
        }
        return answer(2, "products", cartRows(cart, base));
    }

    /** Adds the guest cart's rows to the server cart, each capped at the stock. */
    private Map<String, Object> syncCart(Map<String, String> f, String base) {
        String customer = f.get("customer_id");
        if (find("customers", "id", customer) == null) return fail("Please sign in first");
        Map<String, Integer> cart = cartOf(customer);
        int merged = 0;
        Matcher m = CART_ROW.matcher(f.get("products") == null ? "" : f.get("products"));
        while (m.find()) {
            Map<String, String> p = find("products", "id", field(m.group(), "product_id"));
            int add = number(field(m.group(), "quantity"), 0);
            if (p == null || add <= 0 || quantity(p) == 0) continue;
            Integer had = cart.get(p.get("id"));
            cart.put(p.get("id"), Math.min(quantity(p), add + (had == null ? 0 : had)));
            merged++;
        }
        return answer(merged > 0 ? 2 : 1, "products", cartRows(cart, base));
    }

    private List<Object> cartRows(Map<String, Integer> cart, String base) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            Map<String, String> p = find("products", "id", e.getKey());
            rows.add(obj("product_id", p.get("id"), "name", p.get("name"), "image", image(base, "p" + p.get("id")),
                    "count", String.valueOf(e.getValue()), "url", productLink(base, p.get("id")),
                    "price", price(p), "images", gallery(base, p.get("id"))));
        }
        return rows;
    }

    private Map<String, Integer> cartOf(String customer) {
        if (!carts.containsKey(customer)) carts.put(customer, new LinkedHashMap<String, Integer>());
        return carts.get(customer);
    }

    // ---- addresses ----

    private Map<String, Object> address(String path, Map<String, String> f) {
        String customerId = f.get("customer_id");
        Map<String, String> customer = find("customers", "id", customerId);
        if (customer == null) return fail("Please sign in first");
        if (path.endsWith("update")) {
            String action = f.get("action");
            Map<String, String> a = find("addresses", "id", f.get("address_id"));
            if (a != null && !customerId.equals(a.get("customer"))) a = null;
            if (a == null && !"add".equals(action)) return fail("Address not found");
            if ("delete".equals(action)) {
                rows("addresses").remove(a);
                if (a.get("id").equals(customer.get("default_address"))) {
                    List<Map<String, String>> left = all("addresses", "customer", customerId);
                    customer.put("default_address", left.isEmpty() ? "0" : left.get(0).get("id"));
                }
            } else {
                Map<String, String> v = new LinkedHashMap<>();
                for (String k : ADDRESS_FIELDS) v.put(k, trimmed(f.get(k)));
                String error = addressError(v);
                if (error != null) return fail(error);
                if (a != null) {
                    a.putAll(v);
                } else {
                    v.put("id", nextId("addresses"));
                    v.put("customer", customerId);
                    rows("addresses").add(v);
                    if ("0".equals(customer.get("default_address"))) customer.put("default_address", v.get("id"));
                }
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> a : all("addresses", "customer", customerId)) {
            Map<String, String> zone = find("zones", "id", a.get("zone_id"));
            list.add(obj("address_id", a.get("id"), "firstname", a.get("firstname"), "lastname", a.get("lastname"),
                    "company", a.get("company"), "address_1", a.get("address_1"), "address_2", a.get("address_2"),
                    "postcode", a.get("postcode"), "country_id", a.get("country_id"),
                    "country", find("countries", "id", a.get("country_id")).get("name"),
                    "zone_id", a.get("zone_id"), "zone", zone.get("name"), "zone_code", zone.get("code")));
        }
        return answer(2, "addresses", list, "default", customer.get("default_address"));
    }

    /** Checks an address (filling country_id from the zone when it is empty); null when fine. */
    private String addressError(Map<String, String> v) {
        if (v.get("firstname").isEmpty() || v.get("firstname").length() > 32) return "Please enter a first name";
        if (v.get("lastname").isEmpty() || v.get("lastname").length() > 32) return "Please enter a last name";
        if (v.get("address_1").length() < 3) return "Please enter an address";
        Map<String, String> zone = find("zones", "id", v.get("zone_id"));
        if (zone != null && v.get("country_id").isEmpty()) v.put("country_id", zone.get("country"));
        if (zone == null || !zone.get("country").equals(v.get("country_id"))) return "Please choose a region";
        return null;
    }

    // ---- checkout ----

    /** The methods for the zone of the customer's address (as order() prices them). */
    private Map<String, Object> shipping(Map<String, String> f) {
        Map<String, String> a = find("addresses", "id", f.get("address_id"));
        if (a == null || !a.get("customer").equals(f.get("customer_id"))) return fail("Please choose a delivery address");
        return answer(2, "shipping", shippingMethods(find("zones", "id", a.get("zone_id"))));
    }

    /** The shipping methods for a zone, each with its quotes; a zone without a rate gets no zone method. */
    private List<Map<String, Object>> shippingMethods(Map<String, String> zone) {
        Map<String, Map<String, Object>> methods = new LinkedHashMap<>();
        for (Map<String, String> s : rows("shipping")) {
            String cost = "*".equals(s.get("cost")) ? zone.get("rate") : s.get("cost");
            if (cost.isEmpty()) continue;
            String method = s.get("method");
            if (!methods.containsKey(method)) {
                methods.put(method, obj("id", method, "sort_order", s.get("sort_order"), "title", s.get("title"),
                        "quote", new ArrayList<Object>()));
            }
            list(methods.get(method).get("quote")).add(obj("id", s.get("quote"),
                    "title", s.get("quote_title").replace("{zone}", zone.get("name")),
                    "code", method + "." + s.get("quote"), "cost", cost, "text", money(Double.parseDouble(cost))));
        }
        return new ArrayList<>(methods.values());
    }

    private Map<String, Object> payments(String base) {
        List<Object> methods = new ArrayList<>();
        for (Map<String, String> p : rows("payments")) {
            methods.add(obj("id", p.get("id"), "name", p.get("name"), "image", image(base, p.get("image"))));
        }
        return answer(2, "payment_methods", methods);
    }

    /** Places an order from the server cart (shipping cost from the server's own quote), then empties it. */
    private Map<String, Object> order(Map<String, String> f, String base) {
        String customerId = f.get("customer_id");
        Map<String, String> customer = find("customers", "id", customerId);
        if (customer == null) return fail("Please sign in first");
        Map<String, Integer> cart = cartOf(customerId);
        if (cart.isEmpty()) return fail("Your cart is empty");
        Map<String, String> a = find("addresses", "id", f.get("address_id"));
        if (a == null || !customerId.equals(a.get("customer"))) return fail("Please choose a delivery address");
        Map<String, String> payment = find("payments", "id", f.get("payment_id"));
        if (payment == null) return fail("Please choose a payment method");
        Map<String, String> zone = find("zones", "id", a.get("zone_id"));
        Map<String, Object> quote = null;
        for (Map<String, Object> method : shippingMethods(zone)) {
            for (Object q : list(method.get("quote"))) {
                if (map(q).get("code").equals(f.get("shipping_code"))) quote = map(q);
            }
        }
        if (quote == null) return fail("Please choose a shipping method");
        double items = 0;
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            Map<String, String> p = find("products", "id", e.getKey());
            if (e.getValue() > quantity(p)) {
                return fail(plain(p.get("name")) + ": only " + quantity(p) + " left in stock");
            }
            items += Double.parseDouble(price(p)) * e.getValue();
        }
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            Map<String, String> p = find("products", "id", e.getKey());
            p.put("quantity", String.valueOf(quantity(p) - e.getValue()));
        }
        double total = items + Double.parseDouble((String) quote.get("cost"));
        String id = String.valueOf(orders.size() + 1);
        orders.add("Order #" + id + ": " + money(total) + " to pay by " + html(payment.get("name")) + ".");
        cart.clear();
        String url = "yes".equals(payment.get("pay_url")) ? base + "pay?order=" + id : "";
        String text = "Thank you, " + customer.get("firstname") + "! Order #" + id + " is placed: products "
                + money(items) + ", " + quote.get("title") + " " + quote.get("text") + ", total " + money(total)
                + ", paid by " + payment.get("name") + ". It goes to " + a.get("address_1") + ", " + zone.get("name") + ".";
        return answer(1, "payment_url", url, "text", text);
    }

    private String payPage(String orderId) {
        int n = number(orderId, 0);
        return page("Payment", "<p>" + (n >= 1 && n <= orders.size() ? orders.get(n - 1) : "No such order.") + "</p>");
    }

    // ---- forms ----

    private Map<String, Object> otherWay(Map<String, String> f) {
        String name = trimmed(f.get("name")), telephone = trimmed(f.get("telephone")), email = trimmed(f.get("email"));
        String phoneError = PHONE.matcher(telephone).matches() ? "" : "Please enter a valid telephone number";
        String emailError = EMAIL.matcher(email).matches() ? "" : "Please enter a valid e-mail address";
        Map<String, String> p = find("products", "id", f.get("product_id"));
        int count = number(f.get("quantity"), 0);
        String message = name.isEmpty() ? "Please enter your name" : p == null ? "Product not found"
                : count < 1 ? "Please enter a quantity" : !(phoneError + emailError).isEmpty() ? "Please check the marked fields" : null;
        if (message != null) return answer(0, "message", message, "error_telephone", phoneError, "error_email", emailError);
        Map<String, String> request = new LinkedHashMap<>();
        request.put("id", String.valueOf(requests.size() + 1));
        for (String k : new String[]{"name", "telephone", "email", "quantity", "type", "comment", "product_id",
                "coupon", "extra", "deposit", "months"}) {
            request.put(k, trimmed(f.get(k)));
        }
        requests.add(request);
        String type = request.get("type");
        String kind = "1".equals(type) ? "wholesale request" : "5".equals(type) ? "Vodafone Cash request"
                : "7".equals(type) ? request.get("months") + " month installment request" : "purchase request";
        return answer(1, "message", "Thank you, " + name + ". Your " + kind + " #" + request.get("id") + " for "
                + count + " x " + plain(p.get("name")) + " has been received; we will call you on " + telephone + ".",
                "error_telephone", "", "error_email", "");
    }

    private Map<String, Object> register(Map<String, String> f) {
        for (String k : new String[]{"firstname", "lastname", "email", "password", "address_1", "address_2"}) {
            if (trimmed(f.get(k)).isEmpty()) return fail("Please fill in every required field");
        }
        String email = f.get("email").trim();
        if (!EMAIL.matcher(email).matches()) return fail("Please enter a valid e-mail address");
        for (Map<String, String> c : rows("customers")) {
            if (c.get("email").equalsIgnoreCase(email)) return fail("This e-mail address is already registered");
        }
        if (f.get("password").length() < 4) return fail("The password needs at least 4 characters");
        Map<String, String> a = new LinkedHashMap<>();
        for (String k : ADDRESS_FIELDS) a.put(k, trimmed(f.get(k)));
        String error = addressError(a);
        if (error != null) return fail(error);
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", nextId("customers"));
        c.put("firstname", a.get("firstname"));
        c.put("lastname", a.get("lastname"));
        c.put("email", email);
        a.put("id", nextId("addresses"));
        a.put("customer", c.get("id"));
        c.put("default_address", a.get("id"));
        rows("customers").add(c);
        rows("addresses").add(a);
        return answer(1, "message", "Welcome, " + c.get("firstname") + "! Your account has been created.",
                "customer_id", c.get("id"), "firstname", c.get("firstname"), "lastname", c.get("lastname"), "email", email);
    }

    /** The registration form, with the notice (HTML) above it. */
    private String registerPage(String notice) {
        StringBuilder b = new StringBuilder(notice).append("<form method=\"post\" action=\"register\">");
        String[][] fields = {{"firstname", "First name *"}, {"lastname", "Last name *"}, {"email", "E-mail *"},
                {"password", "Password *"}, {"telephone", "Telephone"}, {"company", "Company"},
                {"address_1", "Address *"}, {"address_2", "City *"}, {"postcode", "Post code"}};
        for (String[] field : fields) {
            b.append("<p><label>").append(field[1]).append("<br><input name=\"").append(field[0])
                    .append("\" type=\"").append(field[0].equals("password") ? "password" : "text").append("\"></label></p>");
        }
        b.append("<p><label>Region<br><select name=\"zone_id\">");
        for (Map<String, String> c : rows("countries")) {
            b.append("<optgroup label=\"").append(html(c.get("name"))).append("\">");
            for (Map<String, String> z : all("zones", "country", c.get("id"))) {
                b.append("<option value=\"").append(z.get("id")).append("\">").append(html(z.get("name"))).append("</option>");
            }
            b.append("</optgroup>");
        }
        b.append("</select></label></p><p><label><input type=\"checkbox\" name=\"newsletter\" value=\"1\"> Newsletter</label></p>")
                .append("<p><button type=\"submit\">Register</button></p></form>");
        return page("Create an account", b.toString());
    }

    /** The web form's result: the account created, or the refusal above the form again. */
    private String registered(Map<String, Object> answer) {
        String message = "<p>" + html(String.valueOf(answer.get("message"))) + "</p>";
        return Integer.valueOf(1).equals(answer.get("status")) ? page("Account created", message)
                : registerPage(message);
    }

    // ---- helpers: data ----

    private static Map<String, List<Map<String, String>>> load(File file) {
        Map<String, List<Map<String, String>>> t = new HashMap<>();
        List<Map<String, String>> rows = null;
        String[] columns = null;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[")) {
                    rows = new ArrayList<>();
                    t.put(line.substring(1, line.indexOf(']')), rows);
                    columns = null;
                    continue;
                }
                String[] values = line.split("\\|", -1);
                if (columns == null) {
                    columns = values;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) row.put(columns[i].trim(), i < values.length ? values[i].trim() : "");
                rows.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the shop data " + file.getAbsolutePath(), e);
        }
        return t;
    }

    private List<Map<String, String>> rows(String table) {
        return tables.get(table);
    }

    private Map<String, String> find(String table, String column, String value) {
        for (Map<String, String> row : rows(table)) if (row.get(column).equals(value)) return row;
        return null;
    }

    private List<Map<String, String>> all(String table, String column, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) if (row.get(column).equals(value)) found.add(row);
        return found;
    }

    private String nextId(String table) {
        int max = 0;
        for (Map<String, String> row : rows(table)) max = Math.max(max, Integer.parseInt(row.get("id")));
        return String.valueOf(max + 1);
    }

    private String config(String key) {
        return find("config", "key", key).get("value");
    }

    private List<Map<String, String>> byIds(String csv) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String id : ids(csv)) {
            Map<String, String> p = find("products", "id", id);
            if (p != null) found.add(p);
        }
        return found;
    }

    /** Sorted by sort (p.quantity, pd.name, p.price; else id) and order, then limit rows from start. */
    private static List<Map<String, String>> page(List<Map<String, String>> products, Map<String, String> f) {
        List<Map<String, String>> sorted = new ArrayList<>(products);
        final String sort = f.get("sort") == null ? "" : f.get("sort");
        final int direction = "DESC".equalsIgnoreCase(f.get("order")) ? -1 : 1;
        Collections.sort(sorted, (a, b) -> {
            int r = 0;
            if (sort.equals("p.quantity")) r = Integer.compare(quantity(a), quantity(b));
            else if (sort.equals("pd.name")) r = plain(a.get("name")).compareToIgnoreCase(plain(b.get("name")));
            else if (sort.equals("p.price")) r = Double.compare(Double.parseDouble(price(a)), Double.parseDouble(price(b)));
            if (r == 0) r = Integer.compare(Integer.parseInt(a.get("id")), Integer.parseInt(b.get("id")));
            return direction * r;
        });
        int start = Math.min(sorted.size(), Math.max(0, number(f.get("start"), 0)));
        int limit = Math.max(0, number(f.get("limit"), sorted.size()));
        return sorted.subList(start, (int) Math.min(sorted.size(), (long) start + limit));
    }

    private List<Object> items(List<Map<String, String>> products, String base) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> p : products) {
            items.add(obj("product_id", p.get("id"), "name", p.get("name"), "image", image(base, "p" + p.get("id")),
                    "url", productLink(base, p.get("id")), "price", p.get("price"), "special", special(p),
                    "images", gallery(base, p.get("id"))));
        }
        return items;
    }

    private static List<Object> gallery(String base, String id) {
        List<Object> images = new ArrayList<>();
        images.add(obj("popup", image(base, "p" + id)));
        images.add(obj("popup", image(base, "p" + id + "-2")));
        return images;
    }

    private static String image(String base, String name) {
        return base + "image/" + name + ".png";
    }

    private static String productLink(String base, String id) {
        return base + "android/product/product?product_id=" + id;
    }

    private static String categoryLink(String base, String id) {
        return base + "android/product/category?category_id=" + id;
    }

    private static int quantity(Map<String, String> p) {
        return Integer.parseInt(p.get("quantity"));
    }

    /** The price paid: the special when there is one. */
    private static String price(Map<String, String> p) {
        return p.get("special").isEmpty() ? p.get("price") : p.get("special");
    }

    private static String special(Map<String, String> p) {
        return p.get("special").isEmpty() ? null : p.get("special");
    }

    private static String plain(String name) {
        return name.replace("&amp;", "&").replace("&quot;", "\"");
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f EGP", amount);
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String s : csv == null ? new String[0] : csv.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        return ids;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    /** A "key":"value" or "key":value field of a flat JSON object's text. */
    private static String field(String object, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(object);
        return m.find() ? m.group(1).trim() : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    // ---- helpers: HTTP, JSON, HTML, PNG ----

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> answer(int status, Object... keysAndValues) {
        Map<String, Object> m = obj("status", status);
        m.putAll(obj(keysAndValues));
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return answer(0, "message", message);
    }

    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        writeJson(b, o);
        return b.toString();
    }

    private static void writeJson(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            String comma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(comma);
                writeJson(b, String.valueOf(e.getKey()));
                b.append(':');
                writeJson(b, e.getValue());
                comma = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String comma = "";
            for (Object item : (Collection<?>) o) {
                b.append(comma);
                writeJson(b, item);
                comma = ",";
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> form) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** A 48x48 PNG of one colour taken from the name's hash. */
    private static byte[] png(String name) throws IOException {
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
