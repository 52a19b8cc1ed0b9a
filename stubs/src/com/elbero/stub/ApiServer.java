/*
 * ApiServer: a stand-in for the Elbero app's REST server (the V1 and V2 routes of REST_Controller),
 * for running and testing the app on this machine. It reads stubs/data.json (or the file named by
 * the system property stub.data) and computes every reply from that data, the request's query
 * values and "today" (settable for tests). Images are served by the stand-in itself as placeholders.
 */
package com.elbero.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;

public final class ApiServer {

    // ---- data file model (filled by Gson; server-side fields: city, listing, desktop_only, category, ...) ----
    static final class Data {
        List<Named> cities, deal_types, banks, categories, malls; // banks have a logo, malls a city
        List<MerchantD> merchants; List<PromoD> promotions; List<BannerD> banners; List<CompilationD> compilations;
        Map<String, JsonElement> pages;  // slug -> reply; an "image" name in it is expanded
    }
    static final class Named { String id, name, image, logo, city; }
    static final class MerchantD { String id, name, description, image, icon, city, category; List<OutletD> outlets; }
    static final class OutletD { String name, address, phone, mall; Double latitude, longitude; }
    /** start/end are day offsets from today; malls absent = valid at all the merchant's outlets. */
    static final class PromoD { int id, start, end; double value; String merchant, title, description, bank, deal_type; List<String> malls; }
    /** A promotion banner (promo_id set) takes id, merchant and bank from its promotion. */
    static final class BannerD { String id, type, title, subtitle, image, city, listing; boolean desktop_only; Integer promo_id; }
    static final class CompilationD { String id, title, subtitle, image; List<BannerD> contents; }

    private static final class NotFound extends RuntimeException { static final long serialVersionUID = 1; }

    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter END_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final Map<String, Named> cityById = new HashMap<>(), bankById = new HashMap<>(), mallById = new HashMap<>();
    private final Map<String, MerchantD> merchantById = new LinkedHashMap<>();
    private final Map<Integer, PromoD> promoById = new HashMap<>();
    private final Map<String, List<PromoD>> promosByMerchant = new HashMap<>();
    private final Map<String, CompilationD> compilationById = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile LocalDate fixedToday;

    private ApiServer(Data data, int port) throws IOException {
        this.data = data;
        index();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port), reading the data file first. */
    public static ApiServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        Path file = Paths.get(System.getProperty("stub.data", "stubs/data.json"));
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new ApiServer(new Gson().fromJson(r, Data.class), port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start stub API server with data " + file.toAbsolutePath(), e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    /** Fixes "today" for date-dependent replies; null goes back to the real date. */
    public void setToday(LocalDate today) { this.fixedToday = today; }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Elbero stub API: http://127.0.0.1:" + s.getPort()
                + " (V1 at /v1, V2 at /v2); data " + System.getProperty("stub.data", "stubs/data.json"));
        Thread.currentThread().join();
    }

    // ---- indexes ----
    private void index() {
        data.cities.forEach(c -> cityById.put(c.id, c));
        data.banks.forEach(b -> bankById.put(b.id, b));
        data.malls.forEach(m -> mallById.put(m.id, m));
        data.merchants.forEach(m -> merchantById.put(m.id, m));
        data.compilations.forEach(c -> compilationById.put(c.id, c));
        for (PromoD p : data.promotions) {
            promoById.put(p.id, p);
            promosByMerchant.computeIfAbsent(p.merchant, k -> new ArrayList<>()).add(p);
        }
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.matches("/v[12](/.*)?")) path = path.substring(3);
            if (path.matches("/img/[^/]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
                return;
            }
            Object reply = route(path, query(ex.getRequestURI().getRawQuery()));
            if (reply == null) throw new NotFound();
            send(ex, 200, JSON, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (NotFound e) {
            send(ex, 404, JSON, error("not found"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private byte[] error(String message) { return gson.toJson(obj("error", message)).getBytes(StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            q.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));  // colour from the name
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Object route(String path, Map<String, String> q) {
        switch (path) {
            case "/listing/cities": case "/city":
                return map(data.cities, c -> obj("id", c.id, "name", c.name));
            case "/listing/home": case "/banner": return banners(q);
            case "/listing/categories": case "/category": return categories(q);
            case "/listing/deal_types": case "/promotype":
                city(q);
                return map(data.deal_types, d -> obj("id", d.id, "name", d.name));
            case "/listing/banks": case "/bank": return banks(q);
            case "/compilation": return compilation(q.get("id"));
            case "/listing/malls": case "/mall": return malls(q);
            case "/listing/merchants": case "/merchant": return merchants(q);
            case "/merchant/show": return merchantDetail(q.get("id"), q.get("show_promo"));
            case "/pages/show": return page(q.get("id"));
            default:
        }
        if (path.matches("/merchant/slug/[^/]+")) return merchantDetail(path.substring(15), q.get("show_promo"));
        if (path.matches("/page/slug/[^/]+")) return page(path.substring(11));
        return null;
    }

    // ---- query helpers ----
    private String city(Map<String, String> q) {
        String c = q.get("city");
        if (c == null || c.isEmpty()) c = "jakarta";
        if (!cityById.containsKey(c)) throw new NotFound();
        return c;
    }

    /** A "|"-joined id list; null when absent or empty (= no narrowing). */
    private static Set<String> ids(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) return null;
        Set<String> s = new HashSet<>();
        for (String id : v.split("\\|")) if (!id.trim().isEmpty()) s.add(id.trim());
        return s;
    }

    private static boolean flag(Map<String, String> q, String key) { return "true".equalsIgnoreCase(q.get(key)); }

    private static int number(Map<String, String> q, String key, int dflt) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) return dflt;
        return Integer.parseInt(v.trim());
    }

    // ---- promotion logic ----
    private LocalDate today() { LocalDate t = fixedToday; return t != null ? t : LocalDate.now(); }
    private LocalDate startOf(PromoD p) { return today().plusDays(p.start); }
    private LocalDate endOf(PromoD p) { return today().plusDays(p.end); }
    private boolean running(PromoD p) { return !startOf(p).isAfter(today()) && !endOf(p).isBefore(today()); }
    private boolean upcoming(PromoD p) { return startOf(p).isAfter(today()); }
    private boolean thisMonth(PromoD p) {
        LocalDate first = today().withDayOfMonth(1), last = today().withDayOfMonth(today().lengthOfMonth());
        return !startOf(p).isAfter(last) && !endOf(p).isBefore(first);
    }
    /** The malls a promotion applies at: its own list, or else every mall where the merchant has an outlet. */
    private List<String> mallsOf(PromoD p) {
        if (p.malls != null) return p.malls;
        List<String> m = new ArrayList<>();
        for (OutletD o : merchantById.get(p.merchant).outlets) if (o.mall != null) m.add(o.mall);
        return m;
    }
    private static boolean in(Set<String> filter, String id) { return filter == null || filter.contains(id); }
    private boolean atAny(PromoD p, Set<String> malls) {
        return malls == null || mallsOf(p).stream().anyMatch(malls::contains);
    }
    /** Whether a promotion is in the city and passes the given filters (null filter = any); dates not checked. */
    private boolean matches(PromoD p, String city, Set<String> cats, Set<String> banks, Set<String> malls, Set<String> types) {
        MerchantD m = merchantById.get(p.merchant);
        return city.equals(m.city) && in(cats, m.category) && in(banks, p.bank) && in(types, p.deal_type) && atAny(p, malls);
    }

    // ---- routes ----
    private List<Object> banners(Map<String, String> q) {
        String city = city(q), type = q.get("type");
        boolean desktop = !"false".equalsIgnoreCase(q.get("include_desktop_only"));
        List<Object> out = new ArrayList<>();
        for (BannerD b : data.banners) {
            if (b.city.equals(city) && (type == null || type.equals(b.listing)) && (desktop || !b.desktop_only)) out.add(banner(b));
        }
        return out;
    }

    private List<Object> categories(Map<String, String> q) {
        String city = city(q);
        Set<String> banks = ids(q, "banks"), malls = ids(q, "malls"), types = ids(q, "deal_types");
        return map(data.categories, c -> {
            long n = data.promotions.stream().filter(p -> running(p)
                    && matches(p, city, Set.of(c.id), banks, malls, types)).count();
            return obj("id", c.id, "name", c.name, "image", img(c.image), "promotions", obj("current", (int) n));
        });
    }

    private List<Object> banks(Map<String, String> q) {
        String city = city(q);
        Set<String> cats = ids(q, "categories"), malls = ids(q, "malls");
        List<Object> out = new ArrayList<>();
        for (Named b : data.banks) {
            if (data.promotions.stream().anyMatch(p -> running(p) && matches(p, city, cats, Set.of(b.id), malls, null))) out.add(bank(b.id));
        }
        return out;
    }

    private Object compilation(String id) {
        CompilationD c = id == null ? null : compilationById.get(id);
        if (c == null) throw new NotFound();
        return obj("id", c.id, "title", c.title, "subtitle", c.subtitle, "image", img(c.image),
                "contents", map(c.contents, this::banner));
    }

    private Object malls(Map<String, String> q) {
        String city = city(q), kw = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        Set<String> cats = ids(q, "categories"), banks = ids(q, "banks");
        List<Named> found = new ArrayList<>();
        for (Named m : data.malls) {
            if (!m.city.equals(city) || !m.name.toLowerCase(Locale.ROOT).contains(kw)) continue;
            if ((cats != null || banks != null) && data.promotions.stream().noneMatch(p -> running(p)
                    && matches(p, city, cats, banks, Set.of(m.id), null))) continue;
            found.add(m);
        }
        return paged(q, found, "malls", m -> obj("id", m.id, "name", m.name, "image", img(m.image)));
    }

    private Object merchants(Map<String, String> q) {
        String city = city(q);
        Set<String> cats = ids(q, "categories"), banks = ids(q, "banks"), malls = ids(q, "malls"), types = ids(q, "deal_types");
        boolean monthOnly = flag(q, "only_promo_this_month"), upcoming = flag(q, "upcoming");
        Comparator<PromoD> order = order(q.get("order"));
        List<PromoD> best = new ArrayList<>();   // one per merchant, data order
        for (MerchantD m : merchantById.values()) {
            PromoD pick = null;
            for (PromoD p : promosByMerchant.getOrDefault(m.id, List.of())) {
                if (!(upcoming ? upcoming(p) : running(p)) || (monthOnly && !thisMonth(p))
                        || !matches(p, city, cats, banks, malls, types)) continue;
                if (pick == null || (order != null && order.compare(p, pick) < 0)) pick = p;
            }
            if (pick != null) best.add(pick);
        }
        if (order != null) best.sort(order);
        if (best.isEmpty()) return JsonNull.INSTANCE;  // no merchant matches: the app expects a null reply
        return paged(q, best, "merchants", p -> merchant(merchantById.get(p.merchant), promotion(p)));
    }

    private static Comparator<PromoD> order(String order) {
        if ("latest_promo".equals(order)) return Comparator.comparingInt(p -> -p.start);
        if ("biggest_promo".equals(order)) return Comparator.comparingDouble(p -> -p.value);
        if ("expiring_soon".equals(order)) return Comparator.comparingInt(p -> p.end);
        return null;
    }

    private Object merchantDetail(String id, String showPromo) {
        MerchantD m = id == null ? null : merchantById.get(id);
        if (m == null) throw new NotFound();
        List<Object> promos = new ArrayList<>();
        for (PromoD p : promosByMerchant.getOrDefault(m.id, List.of())) {  // running today or upcoming; show_promo first
            if (!endOf(p).isBefore(today())) promos.add(String.valueOf(p.id).equals(showPromo) ? 0 : promos.size(), promotion(p));
        }
        List<Object> outlets = map(m.outlets, o -> obj("name", o.name, "address", o.address, "phone", o.phone,
                "latitude", o.latitude, "longitude", o.longitude));
        return obj("merchant", merchant(m, null), "promotions", promos, "outlets", outlets);
    }

    private Object page(String slug) {
        JsonElement e = slug == null || data.pages == null ? null : data.pages.get(slug);
        if (e == null) throw new NotFound();
        return expandImages(e);
    }

    // ---- reply objects ----
    private <T> Map<String, Object> paged(Map<String, String> q, List<T> all, String key, Function<T, Object> f) {
        int page = Math.max(1, number(q, "page", 1)), per = number(q, "rec_per_page", 10);
        int from = (int) Math.min((long) (page - 1) * per, all.size()), to = Math.min(from + per, all.size());
        return obj("total_records", all.size(), "total_pages", (all.size() + per - 1) / per, "current_page", page,
                key, map(all.subList(from, to), f));
    }

    private Map<String, Object> banner(BannerD b) {
        PromoD p = b.promo_id == null ? null : promoById.get(b.promo_id);
        String type = b.type != null ? b.type : p != null ? "promotion" : null;
        return obj("id", p != null ? p.merchant : b.id, "type", type, "title", b.title, "subtitle", b.subtitle,
                "image", img(b.image), "bank", p != null ? bank(p.bank) : null,
                "promo_id", p != null ? p.id : null, "merchant", p != null ? p.merchant : null);
    }

    private Map<String, Object> merchant(MerchantD m, Object promotion) {
        return obj("id", m.id, "name", m.name, "description", m.description,
                "share_url", "https://www.elbero.example/merchant/" + m.id,
                "image", img(m.image), "icon", img(m.icon), "promotion", promotion);
    }

    private Map<String, Object> promotion(PromoD p) {
        List<Object> applyAt = p.malls == null ? null : map(p.malls, id -> obj("name", mallById.containsKey(id) ? mallById.get(id).name : id));
        return obj("id", p.id, "title", p.title, "description", p.description,
                "end_at", endOf(p).atTime(23, 59, 59).format(END_AT), "bank", bank(p.bank), "apply_at", applyAt);
    }

    private Map<String, Object> bank(String id) { Named b = bankById.get(id); return obj("id", b.id, "name", b.name, "logo", img(b.logo)); }

    private Map<String, Object> img(String name) {
        if (name == null) return null;
        String url = "http://127.0.0.1:" + getPort() + "/img/" + name + ".png";
        return obj("medium", url, "large", url);
    }

    /** Copies a page's JSON, turning each "image": NAME into an image object. */
    private JsonElement expandImages(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(expandImages(x)));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            boolean image = en.getKey().equals("image") && en.getValue().isJsonPrimitive();
            o.add(en.getKey(), image ? gson.toJsonTree(img(en.getValue().getAsString())) : expandImages(en.getValue()));
        }
        return o;
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        if (list != null) for (T t : list) out.add(f.apply(t));
        return out;
    }
}
