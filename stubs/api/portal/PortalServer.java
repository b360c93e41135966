// Stand-in for the property portal's HTTP API that util/URLContants addresses (the portal cannot
// be had here). It serves every GET address the app calls, computing each reply from the request
// and the data file portal-data.json beside it, and keeps each user's state (search quota,
// follows, poll votes, feedback, notification settings, subscriptions) in memory. The web
// addresses in its replies (listings, sale, rent and price-trend pages, pictures) are on its own
// base, and it answers them too: HTML pages and PNG pictures drawn from the same data.
// Alone: java -cp gson.jar:<classes> portal.PortalServer [port] [data file]; the app reaches it
// with -Dhomeworth.baseUrl=http://127.0.0.1:<port>/. Tests call startForTests().
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class PortalServer implements HttpHandler {

    public static final String BASE_URL_PROPERTY = "homeworth.baseUrl";
    public static final String DEFAULT_DATA = "stubs/api/portal/portal-data.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Property type codes in the order lists show them; 10001 and 10017 share one name. */
    private static final String[] TYPE_ORDER = {"10002", "10001", "10017", "10003", "10000"};
    private static final String[] BEDROOM_LABELS = {"1", "2", "3", "4", ">4", ">5"};
    private static final List<String> ISSUE_TYPES = Arrays.asList("14031", "14032", "14035", "14036", "14060", "14061");
    private static final int PAGE_SIZE = 10;

    // The data file's shape.
    static class Data {
        Config config;
        List<City> cities;
        List<Locality> localities;
        List<Project> projects;
        List<Listing> listings;
        Poll poll;
    }

    static class Config {
        int searchesPerDay, followBonus, feedbackDelay, gpsRadiusKm;
        String appVersion, trendStart;
        double floorPlcPct;
        Map<String, Double> facingPct;
        Map<String, List<Unit>> typicalUnits;
    }

    static class City {
        String id, name;
        long coveredPark, openPark;
    }

    static class Locality {
        String id, name, cityId, parentId;
        double lat, lng;
        Map<String, Integer> rates;
        int[] demand;
        int[] trend;
    }

    static class Project {
        String id, name, localityId;
        double lat, lng;
        Map<String, Integer> rates;
        int demand;
        List<Unit> units;
    }

    static class Unit {
        String pty, unit;
        int bd, area;
    }

    static class Listing {
        String entity, kind, pty, status;
        int bd, area, baths;
        long price;
    }

    static class Poll {
        String id, question, date;
        List<String> options;
    }

    /** A project or a locality, seen the same way by the estimate and the lists. */
    private class Entity {
        final String ty, id, name;
        final Locality loc;
        final Project project;
        final City city;
        final Map<String, Integer> rates;
        final double lat, lng;
        final List<Unit> units = new ArrayList<>();

        Entity(Project p) {
            ty = "psm";
            id = p.id;
            name = p.name;
            project = p;
            loc = localities.get(p.localityId);
            rates = p.rates;
            lat = p.lat;
            lng = p.lng;
            units.addAll(p.units);
            city = cities.get(loc.cityId);
        }

        Entity(Locality l) {
            ty = "lmt";
            id = l.id;
            name = l.name;
            project = null;
            loc = l;
            rates = l.rates;
            lat = l.lat;
            lng = l.lng;
            for (String code : types(l.rates)) {
                units.addAll(data.config.typicalUnits.get(code));
            }
            city = cities.get(l.cityId);
        }

        /** A unit's price at the entity's rate, before floor, parking and facing. */
        double basicPrice(Unit u) {
            return rates.get(rateCode(this, u.pty)) * u.area * sqftPer(u.unit);
        }
    }

    private static class User {
        String day;
        int used, bonus;
    }

    /** A reply that is a web page or a picture rather than JSON. */
    private static class Page {
        final String type;
        final byte[] body;

        Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private final Data data;
    private final Map<String, City> cities = new LinkedHashMap<>();
    private final Map<String, Locality> localities = new LinkedHashMap<>();
    private final Map<String, Project> projects = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    /** Each estimate's query (with its email) under its pid. */
    private final Map<String, Map<String, String>> searches = new HashMap<>();
    private final Set<String> follows = new HashSet<>();
    private final Map<String, Integer> votes = new HashMap<>();
    private final Map<String, Map<String, String>> feedback = new HashMap<>();
    private final Map<String, Map<String, String>> notificationSettings = new HashMap<>();
    private final Map<String, Map<String, String>> subscriptions = new HashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private int lastPid;
    /** The address the app reaches this server at: the start of every web address it sends. */
    private String base;

    PortalServer(String dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Data.class);
        }
        for (City c : data.cities) {
            cities.put(c.id, c);
        }
        for (Locality l : data.localities) {
            localities.put(l.id, l);
        }
        for (Project p : data.projects) {
            projects.put(p.id, p);
        }
        for (Map.Entry<String, List<Unit>> typical : data.config.typicalUnits.entrySet()) {
            for (Unit u : typical.getValue()) {
                u.pty = typical.getKey();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Portal API replacement at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the replacement once per JVM on a free port of 127.0.0.1 with the default data file
     * and points the app at it through the system property; returns the base address. Call it
     * before any app class reads URLContants.
     */
    public static synchronized String startForTests() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null) {
            try {
                base = "http://127.0.0.1:" + start(0, DEFAULT_DATA).getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(BASE_URL_PROPERTY, base);
        }
        return base;
    }

    private static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PortalServer portal = new PortalServer(dataFile);
        portal.base = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", portal);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object reply;
        synchronized (this) {
            reply = route(path.substring(path.lastIndexOf('/') + 1), parse(exchange.getRequestURI().getRawQuery()));
        }
        Page page = reply instanceof Page ? (Page) reply : new Page("application/json; charset=UTF-8",
                GSON.toJson(reply != null ? reply : obj("status", false, "msg", "No such address: " + path))
                        .getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", page.type);
        exchange.sendResponseHeaders(reply != null ? 200 : 404, page.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page.body);
        }
    }

    private Object route(String name, Map<String, String> q) {
        switch (name) {
            case "homeWorthResult":
                return estimateReply(q, null);
            case "homeWorthResultById":
                Map<String, String> search = searches.get(s(q, "pid"));
                if (search == null) {
                    return obj("status", true, "msg", "This search is no longer available.", "lmtSrch", quota(user("")));
                }
                return estimateReply(search, s(q, "pid"));
            case "getGenericAPIResults":
                return details(q);
            case "submitPollResponse":
                return vote(q);
            case "getTotalSearchesForUser":
                return quota(user(email(q.get("email"))));
            case "getSubLocalityEstm":
                return subLocalities(q);
            case "createNotificationKey":
                return follow(q);
            case "homwWorthFeedBack":
                return priceFeedback(q);
            case "getNearByLocalities":
                return nearbyLocalities(q);
            case "getNearByProjects":
            case "getNearByProjectsForLocality":
                return nearbyProjects(q);
            case "highDemandProjects":
                return highDemandProjects(q);
            case "topLocalities":
                return topLocalities(q);
            case "getPropTypeOfProject":
            case "getPropTypeOfLocality":
                return propertyTypes(q);
            case "getProjectUnits":
            case "getLocalityUnits":
                return units(q);
            case "getKeywordAutoSuggestListForMobile.json":
                return autoSuggest(q);
            case "homeWorthCityList":
                List<Object> list = new ArrayList<>();
                for (City c : data.cities) {
                    list.add(obj("id", c.id, "name", c.name));
                }
                return obj("result", list);
            case "mobilecitySearch.html":
                return nearestLocality(q);
            case "noSearchFoundAction":
                messages.add(q);
                return obj("status", true, "msg", "");
            case "notificationCustomization":
                return notificationSettings(q);
            case "homeWorthVersion":
                return obj("result", data.config.appVersion);
            case "sendMobileAppFeedback.html":
                return appFeedback(q);
            case "subscribe.html":
                if ("sub".equals(q.get("o"))) {
                    subscriptions.put(s(q, "di") + "|" + s(q, "ri"), q);
                }
                return obj("status", true);
            case "listing.html":
            case "listing.png":
                return listing(name, q);
            case "sale.html":
            case "rent.html":
                return listingsPage(name.substring(0, 4), q);
            case "trend.html":
                return trendPage(q);
            case "share.png":
                return sharePicture(q);
            default:
                return null;
        }
    }

    // ---- Estimate (homeWorthResult, homeWorthResultById) ----

    /**
     * An estimate counts against the user's daily quota (lmtSrch.isEstimate false when it is used
     * up); pid null stores the input under a new pid.
     */
    private Map<String, Object> estimateReply(Map<String, String> input, String pid) {
        String email = email(input.get("email"));
        User u = user(email);
        if (left(u) <= 0) {
            return obj("status", true, "msg", "You have used all your searches for today.", "lmtSrch", quota(u));
        }
        Map<String, Object> reply = estimate(input);
        if (Boolean.FALSE.equals(reply.get("status"))) {
            u.used++;
            if (pid == null) {
                pid = String.format(Locale.US, "S%06d", ++lastPid);
                searches.put(pid, input);
            }
            reply.put("pid", pid);
            reply.put("shrScrn", base + "share.png?pid=" + pid);
        }
        Map<String, Object> lmtSrch = quota(u);
        lmtSrch.put("isEstimate", true);
        reply.put("lmtSrch", lmtSrch);
        return reply;
    }

    /** status false means an estimate, as the app reads EstimateModel; true carries msg. */
    private Map<String, Object> estimate(Map<String, String> in) {
        Entity e = entity(in.get("ty"), in.get("tyrf"));
        if (e == null) {
            return obj("status", true, "msg", "We could not find this project or locality.");
        }
        String code = rateCode(e, s(in, "pty"));
        if (code == null) {
            return obj("status", true, "msg", "No estimate for this property type in " + e.name + ".");
        }
        double area = num(in, "area");
        if (area <= 0) {
            return obj("status", true, "msg", "Please enter the area.");
        }
        String unit = unitCode(s(in, "unit"));
        double sqft = area * sqftPer(unit);
        int bd = (int) num(in, "bd");
        int flr = (int) num(in, "flr");
        int oppar = (int) num(in, "oppar");
        int copar = (int) num(in, "copar");
        String fac = s(in, "fac");

        double basic = e.rates.get(code) * sqft;
        double floorPrice = 0;
        if (flr > 11201 && ("10002".equals(code) || "10003".equals(code))) {
            floorPrice = basic * (flr - 11201) * data.config.floorPlcPct / 100;
        }
        double carPrice = copar * e.city.coveredPark + oppar * e.city.openPark;
        double facingPrice = 0;
        for (String f : new LinkedHashSet<>(csv(fac))) {
            Double pct = data.config.facingPct.get(f);
            facingPrice += pct == null ? 0 : basic * pct / 100;
        }
        double total = basic + floorPrice + carPrice + facingPrice;
        double acc = accuracy(e, code, bedrooms(bd), sqft);
        int sales = listings(e, "sale", code).size();
        int[] trend = e.loc.trend;
        String first = csv(s(in, "pty")).get(0);
        String pageQuery = (e.project != null ? "?pid=" : "?lt=") + e.id + "&pty=" + code;

        Map<String, Object> input = obj("ty", e.ty, "tyrf", e.id, "pty", s(in, "pty"), "bd", bd, "area", (int) Math.round(area),
                "areamx", 0, "aunit", unit, "auDesc", unitName(unit), "flr", flr, "oppar", oppar, "copar", copar,
                "fac", fac, "ct", e.city.id, "par", "");
        return obj("status", false, "msg", "", "cityId", e.city.id,
                "project", e.project != null ? e.project.name : "", "locality", e.loc.name,
                "propType", typeName(code), "imgUrl", "",
                "estMinPrc", price(total * (1 - acc)), "estMaxPrc", price(total * (1 + acc)),
                "prcbfr", obj("bscprc", price(basic), "carprc", priceOrEmpty(carPrice), "flrprc", priceOrEmpty(floorPrice),
                        "poolprc", priceOrEmpty(facingPrice), "estprc", price(total)),
                "hasprc", "Y",
                "accNew", "\u00b1" + Math.round(acc * 100) + "% variance",
                "accMsg", "Estimated from " + e.units.size() + " unit configurations and " + sales + " sale listings of "
                        + typeName(code) + " in " + e.name + "; the range widens where data is thin.",
                "grth", percent(change(trend, 12)), "expgrth", percent(2 * change(trend, 6)),
                "isgrowth", trend.length > 1,
                "sdmd", demand(e.loc.demand[0]), "rdmd", demand(e.loc.demand[1]),
                "notificationKey", follows.contains(followKey(email(in.get("email")), e.ty, e.id, first, bd, (int) Math.round(area))),
                "priceTrendUrl", base + "trend.html" + pageQuery, "saleUrl", base + "sale.html" + pageQuery,
                "rentUrl", base + "rent.html" + pageQuery,
                "input", input);
    }

    /** Narrower when the entity has a unit like this one and listings of the type. */
    private double accuracy(Entity e, String code, int bedrooms, double sqft) {
        double acc = 0.08;
        for (Unit u : e.units) {
            double unitSqft = u.area * sqftPer(u.unit);
            if (sameType(u.pty, code) && (bedrooms == 0 || Math.min(u.bd, 5) == bedrooms)
                    && Math.abs(unitSqft - sqft) <= 0.2 * unitSqft) {
                acc = 0.05;
            }
        }
        return listings(e, "sale", code).size() < 2 ? acc + 0.02 : acc;
    }

    /** Change in percent over the last months of the monthly index. */
    private static double change(int[] trend, int months) {
        if (trend.length < 2) {
            return 0;
        }
        int from = trend[Math.max(0, trend.length - 1 - months)];
        return 100.0 * (trend[trend.length - 1] - from) / from;
    }

    private static String percent(double value) {
        return String.format(Locale.US, "%.1f %%", value);
    }

    private static String demand(int score) {
        return score >= 70 ? "High" : score >= 40 ? "Medium" : "Low";
    }

    // ---- Estimate screen details, poll, follow, feedback ----

    private Map<String, Object> details(Map<String, String> q) {
        String email = email(q.get("email"));
        Entity e = entity(q.get("ty"), q.get("tyrf"));
        if (e == null) {
            return obj("status", false, "message", "We could not find this project or locality.", "pollStatus", "0");
        }
        String code = rateCode(e, s(q, "pty"));
        Map<String, Object> reply = obj("status", true, "message", "", "success", "1", "submitResponse", "");
        pollFields(reply, email);
        List<Object> trend = new ArrayList<>();
        if (code != null) {
            double min = Double.MAX_VALUE, max = 0;
            for (Entity near : areaEntities(e.loc)) {
                Integer rate = near.rates.get(code);
                if (rate != null) {
                    min = Math.min(min, rate);
                    max = Math.max(max, rate);
                }
            }
            int[] index = e.loc.trend;
            YearMonth month = YearMonth.parse(data.config.trendStart);
            for (int i = 0; i < index.length; i++, month = month.plusMonths(1)) {
                double f = index[i] / (double) index[index.length - 1];
                trend.add(obj("mnth", month.getMonth().getDisplayName(TextStyle.SHORT, Locale.US), "yr", String.valueOf(month.getYear()),
                        "pty", code, "minPr", String.valueOf(Math.round(min * f)), "maxPr", String.valueOf(Math.round(max * f)),
                        "avgPr", String.valueOf(Math.round(e.rates.get(code) * f))));
            }
            double growth = change(index, 12);
            reply.put("trndaucode", String.format(Locale.US, "%+.1f%%", growth));
            reply.put("trndaudesc", "Prices " + (growth > 0 ? "up" : growth < 0 ? "down" : "unchanged") + " in the last 12 months");
        }
        reply.put("trend", trend);
        for (String kind : new String[]{"sale", "rent"}) {
            List<Object> items = new ArrayList<>();
            for (Listing l : code == null ? Collections.<Listing>emptyList() : listings(e, kind, code)) {
                String listing = "listing.html?id=" + data.listings.indexOf(l);
                items.add(obj("ty", typeName(l.pty), "bd", l.bd > 0 ? l.bd + " BHK" : "", "ca", String.valueOf(l.area),
                        "auDesc", "Sq-ft", "bt", baths(l), "price", price(l.price),
                        "img", base + listing.replace(".html", ".png"), "ps", l.status, "pdpurl", base + listing));
            }
            reply.put("sale".equals(kind) ? "BList" : "RList", items);
            reply.put("sale".equals(kind) ? "BCount" : "RCount", String.valueOf(items.size()));
        }
        boolean given = false;
        for (String pid : feedback.keySet()) {
            Map<String, String> search = searches.get(pid);
            given |= email(search.get("email")).equals(email) && e.id.equals(search.get("tyrf"));
        }
        reply.put("isfeedback", true);
        reply.put("feedbackKey", given);
        reply.put("fdTime", String.valueOf(data.config.feedbackDelay));
        return reply;
    }

    /** Status "1" asks the question (options by number); "2", once voted, gives whole percents. */
    private void pollFields(Map<String, Object> reply, String email) {
        Poll poll = data.poll;
        boolean voted = votes.containsKey(poll.id + "|" + email);
        int[] count = new int[5];
        int total = 0;
        for (Map.Entry<String, Integer> v : votes.entrySet()) {
            if (v.getKey().startsWith(poll.id + "|")) {
                count[v.getValue()]++;
                total++;
            }
        }
        reply.put("pollId", poll.id);
        reply.put("quesId", poll.id);
        reply.put("question", poll.question);
        reply.put("date", poll.date);
        reply.put("pollStatus", voted ? "2" : "1");
        for (int i = 1; i <= 4; i++) {
            boolean has = i <= poll.options.size();
            reply.put("opt" + i, !has ? "NA" : voted ? Math.round(100.0 * count[i] / total) + "%" : String.valueOf(i));
            reply.put("opt" + i + "Desc", has ? poll.options.get(i - 1) : "");
        }
    }

    private Map<String, Object> vote(Map<String, String> q) {
        int option = (int) num(q, "selectedOption");
        if (!data.poll.id.equals(q.get("pollId")) || option < 1 || option > data.poll.options.size()) {
            return obj("status", false, "message", "This poll is closed.", "pollStatus", "0");
        }
        String email = email(q.get("email"));
        votes.put(data.poll.id + "|" + email, option);
        Map<String, Object> reply = obj("status", true, "message", "", "success", "1", "submitResponse", "Thank you for voting.");
        pollFields(reply, email);
        return reply;
    }

    /** Following earns a free search, up to followBonus a day (lmtExd once they are used up). */
    private Map<String, Object> follow(Map<String, String> q) {
        String email = email(q.get("hwNkEmail"));
        User u = user(email);
        Entity e = entity(q.get("hwNkCndType"), q.get("hwNkTypeForRfnum"));
        if (e == null) {
            return obj("status", false, "msg", "We could not find this project or locality.", "lmtSrch", quota(u));
        }
        String key = followKey(email, e.ty, e.id, csv(s(q, "hwNkCndPropType")).get(0), (int) num(q, "hwNkCndBedroom"),
                (int) num(q, "hwNkArea"));
        if (!"Y".equals(q.get("hwNkFollow"))) {
            follows.remove(key);
            return obj("status", true, "msg", "", "lmtSrch", quota(u));
        }
        boolean earned = follows.add(key) && u.bonus < data.config.followBonus;
        if (earned) {
            u.bonus++;
        }
        Map<String, Object> lmtSrch = quota(u);
        lmtSrch.put("lmtExd", !earned);
        lmtSrch.put("txt_above", earned ? "You earned a free search for following " + e.name + "."
                : "You follow " + e.name + "; today's free searches for following are all earned.");
        lmtSrch.put("txt_below", left(u) + " searches left today.");
        return obj("status", true, "msg", "", "lmtSrch", lmtSrch);
    }

    private Map<String, Object> priceFeedback(Map<String, String> q) {
        String fdid = s(q, "fdid");
        if (!searches.containsKey(s(q, "pid")) || !Arrays.asList("30196", "30197", "30198").contains(fdid)) {
            return obj("status", false, "msg", "Unknown search or answer.");
        }
        feedback.put(s(q, "pid"), q);
        return obj("status", true, "msg", "");
    }

    // ---- Web pages and pictures that the replies link to ----

    /** A listing's page with its figures (listing.html), or its picture (listing.png); id is its place in the data. */
    private Page listing(String name, Map<String, String> q) {
        int id = (int) num(q, "id");
        if (!q.containsKey("id") || id < 0 || id >= data.listings.size()) {
            return null;
        }
        Listing l = data.listings.get(id);
        String title = listingTitle(l);
        String[] figures = {"\u20b9 " + price(l.price) + ("rent".equals(l.kind) ? " a month" : ""), l.area + " Sq-ft", baths(l), l.status};
        return name.endsWith(".png") ? picture(title, figures[0], figures[1]) : html(title, Arrays.asList(figures));
    }

    /** The project's or locality's listings for sale or for rent of the type pty, each linking to its page. */
    private Page listingsPage(String kind, Map<String, String> q) {
        Entity e = entity(q);
        if (e == null) {
            return null;
        }
        List<String> items = new ArrayList<>();
        for (Listing l : listings(e, kind, s(q, "pty"))) {
            items.add("<a href=\"listing.html?id=" + data.listings.indexOf(l) + "\">" + listingTitle(l) + ": \u20b9 " + price(l.price)
                    + ", " + l.area + " Sq-ft</a>");
        }
        return html(items.size() + " Properties for " + ("sale".equals(kind) ? "Sale" : "Rent") + " in " + e.name, items);
    }

    /** The monthly rate history of the type pty in the project or locality. */
    private Page trendPage(Map<String, String> q) {
        Entity e = entity(q);
        String code = s(q, "pty");
        if (e == null || !e.rates.containsKey(code)) {
            return null;
        }
        List<String> items = new ArrayList<>();
        int[] index = e.loc.trend;
        YearMonth month = YearMonth.parse(data.config.trendStart);
        for (int i = 0; i < index.length; i++, month = month.plusMonths(1)) {
            items.add(month.getMonth().getDisplayName(TextStyle.SHORT, Locale.US) + " " + month.getYear() + ": \u20b9 "
                    + Math.round(e.rates.get(code) * index[i] / (double) index[index.length - 1]) + " per Sq-ft");
        }
        return html("Price trend of " + typeName(code) + " in " + e.name, items);
    }

    /** The picture that sharing an estimate sends: its place, home and price range. */
    private Page sharePicture(Map<String, String> q) {
        Map<String, String> search = searches.get(s(q, "pid"));
        if (search == null) {
            return null;
        }
        Map<String, Object> est = estimate(search);
        @SuppressWarnings("unchecked")
        Map<String, Object> input = (Map<String, Object>) est.get("input");
        String project = (String) est.get("project");
        return picture((project.isEmpty() ? "" : project + ", ") + est.get("locality"),
                est.get("propType") + ", " + input.get("area") + " " + input.get("auDesc"),
                "\u20b9 " + est.get("estMinPrc") + " - " + est.get("estMaxPrc"));
    }

    /** "2 BHK Flat for sale in Sea Breeze Residency". */
    private String listingTitle(Listing l) {
        String place = projects.containsKey(l.entity) ? projects.get(l.entity).name : localities.get(l.entity).name;
        return (l.bd > 0 ? l.bd + " BHK " : "") + typeName(l.pty) + " for " + l.kind + " in " + place;
    }

    private static String baths(Listing l) {
        return l.baths > 1 ? l.baths + " Baths" : l.baths == 1 ? "1 Bath" : "";
    }

    private static Page html(String title, List<String> items) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1><ul>");
        for (String item : items) {
            page.append("<li>").append(item).append("</li>");
        }
        return new Page("text/html; charset=UTF-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of lines of text, dark on white, the first in bold; as wide as the widest line needs. */
    private static Page picture(String... lines) {
        Font bold = new Font(Font.SANS_SERIF, Font.BOLD, 30);
        double width = 0;
        for (String line : lines) {
            width = Math.max(width, bold.getStringBounds(line, new FontRenderContext(null, true, true)).getWidth());
        }
        BufferedImage image = new BufferedImage(64 + (int) width, 48 + 56 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0x212121));
        for (int i = 0; i < lines.length; i++) {
            g.setFont(i == 0 ? bold : bold.deriveFont(Font.PLAIN));
            g.drawString(lines[i], 32, 64 + 56 * i);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Page("image/png", out.toByteArray());
    }

    // ---- Quota ----

    private User user(String email) {
        User u = users.computeIfAbsent(email, k -> new User());
        String today = LocalDate.now().toString();
        if (!today.equals(u.day)) {
            u.day = today;
            u.used = 0;
            u.bonus = 0;
        }
        return u;
    }

    private int left(User u) {
        return Math.max(0, data.config.searchesPerDay + u.bonus - u.used);
    }

    /** The LimitedSearchResponse block; time is the milliseconds until the quota renews at midnight. */
    private Map<String, Object> quota(User u) {
        int left = left(u);
        long time = Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).toMillis();
        return obj("status", true, "isEstimate", left > 0, "lmtExd", left == 0, "seacrh_count", left, "time", time,
                "txt_above", left > 0 ? left + " searches left today." : "You have used all your searches for today.",
                "txt_below", left > 0 ? "Follow a property to earn a free search." : "Your searches renew at midnight.",
                "msg", "");
    }

    // ---- Lists ----

    private Map<String, Object> subLocalities(Map<String, String> q) {
        Locality parent = localities.get(s(q, "tyrf"));
        List<Object> items = new ArrayList<>();
        for (Locality l : data.localities) {
            if (parent != null && parent.id.equals(l.parentId)) {
                Map<String, String> in = new HashMap<>(q);
                in.put("ty", "lmt");
                in.put("tyrf", l.id);
                Map<String, Object> est = estimate(in);
                if (Boolean.FALSE.equals(est.get("status"))) {
                    items.add(obj("tyrf", l.id, "locality", l.name, "estMinPrcStr", est.get("estMinPrc"),
                            "estMaxPrcStr", est.get("estMaxPrc")));
                }
            }
        }
        if (items.isEmpty()) {
            return obj("status", false, "msg", "No sub-localities with estimates here.", "subCnt", 0);
        }
        int bd = (int) num(q, "bd");
        String unit = unitCode(s(q, "unit"));
        String code = csv(s(q, "pty")).get(0);
        return obj("status", true, "msg", "", "subCnt", items.size(), "ty", typeName(code), "pty", s(q, "pty"),
                "bd", bd > 0 ? String.valueOf(bd) : "", "bdDesc", bd >= 11700 && bd <= 11705 ? BEDROOM_LABELS[bd - 11700] : "",
                "area", String.valueOf((int) num(q, "area")), "unit", unit, "unitDesc", unitName(unit), "tyrf", parent.id,
                "subLst", page(items, q));
    }

    private Map<String, Object> nearbyLocalities(Map<String, String> q) {
        Locality base = localities.get(s(q, "lt"));
        List<Locality> found = new ArrayList<>();
        for (Locality l : data.localities) {
            if (base != null && l != base && l.cityId.equals(base.cityId) && !matchingTypes(l.rates, q).isEmpty()) {
                found.add(l);
            }
        }
        found.sort(Comparator.comparingDouble(l -> km(base.lat, base.lng, l.lat, l.lng)));
        return localityList(found, q);
    }

    private Map<String, Object> topLocalities(Map<String, String> q) {
        List<Locality> found = new ArrayList<>();
        for (Locality l : data.localities) {
            if (l.cityId.equals(s(q, "ct")) && !matchingTypes(l.rates, q).isEmpty()
                    && (s(q, "lt").isEmpty() || csv(s(q, "lt")).contains(l.id))) {
                found.add(l);
            }
        }
        found.sort(Comparator.comparingInt(l -> -l.demand[0]));
        return localityList(found, q);
    }

    /** One page of the list; view "grid" when the grid can show it all (four cards), "list" otherwise. */
    private Map<String, Object> localityList(List<Locality> all, Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        for (Locality l : page(all, q)) {
            Entity e = new Entity(l);
            List<String> codes = matchingTypes(l.rates, q);
            items.add(obj("lt", l.id, "lname", l.name, "prcrng", priceRange(e, codes, q), "pty", typeNames(codes)));
        }
        return obj("result", items, "seeall", all.size() > pageNumber(q) * PAGE_SIZE ? "Y" : "", "view", items.size() <= 4 ? "grid" : "list");
    }

    private Map<String, Object> nearbyProjects(Map<String, String> q) {
        Entity base = entity(q);
        List<Project> found = new ArrayList<>();
        for (Project p : data.projects) {
            if (base != null && !p.id.equals(base.id) && base.city.id.equals(localities.get(p.localityId).cityId)
                    && projectMatches(p, q)) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> km(base.lat, base.lng, p.lat, p.lng)));
        return projectList(found, q);
    }

    private Map<String, Object> highDemandProjects(Map<String, String> q) {
        List<Project> found = new ArrayList<>();
        for (Project p : data.projects) {
            if (localities.get(p.localityId).cityId.equals(s(q, "ct")) && projectMatches(p, q)
                    && (s(q, "lt").isEmpty() || csv(s(q, "lt")).contains(p.localityId))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt(p -> -p.demand));
        return projectList(found, q);
    }

    /** One page of the list; view "grid" when the three cards can show it all, "list" (a pager) otherwise. */
    private Map<String, Object> projectList(List<Project> all, Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        for (Project p : page(all, q)) {
            Entity e = new Entity(p);
            Set<String> bds = new LinkedHashSet<>();
            Set<String> codes = new LinkedHashSet<>();
            for (Unit u : matchingUnits(e, q)) {
                if (u.bd > 0) {
                    bds.add(String.valueOf(u.bd));
                }
                codes.add(u.pty);
            }
            items.add(obj("pid", p.id, "pname", p.name, "lname", e.loc.name, "lt", e.loc.id, "ct", e.city.id,
                    "cname", e.city.name, "bd", String.join(",", bds), "pty", String.join(",", codes),
                    "prcrng", priceRange(e, new ArrayList<>(codes), q), "imgUrl", "", "view", ""));
        }
        return obj("result", items, "seeall", all.size() > pageNumber(q) * PAGE_SIZE ? "Y" : "", "view", items.size() <= 3 ? "grid" : "list");
    }

    /** A project's or a locality's property types (codes) with their price ranges. */
    private Map<String, Object> propertyTypes(Map<String, String> q) {
        Entity e = entity(q);
        List<Object> items = new ArrayList<>();
        if (e != null) {
            for (String code : matchingTypes(e.rates, q)) {
                String range = priceRange(e, Collections.singletonList(code), q);
                if (!range.isEmpty()) {
                    items.add(obj("propType", code, "propTypeDesc", typeName(code), "priceRange", range));
                }
            }
        }
        return obj("result", items);
    }

    private Map<String, Object> units(Map<String, String> q) {
        Entity e = entity(q);
        List<Object> items = new ArrayList<>();
        for (Unit u : e == null ? Collections.<Unit>emptyList() : matchingUnits(e, q)) {
            double sqft = u.area * sqftPer(u.unit);
            double basic = e.basicPrice(u);
            double acc = accuracy(e, u.pty, u.bd, sqft);
            items.add(obj("pid", e.id, "sty", e.ty, "pty", u.pty, "bd", u.bd > 0 ? String.valueOf(u.bd) : "",
                    "area", String.valueOf(u.area), "areamx", "", "areasqft", String.valueOf(Math.round(sqft)),
                    "auDesc", unitName(u.unit), "aunit", u.unit, "aunitsqft", "12800",
                    "prcrng", price(basic * (1 - acc)) + " - " + price(basic * (1 + acc))));
        }
        return obj("result", items);
    }

    // ---- Search ----

    private Map<String, Object> autoSuggest(Map<String, String> q) {
        String keyword = s(q, "keyword").toLowerCase(Locale.US);
        String city = s(q, "ct").isEmpty() ? s(q, "cityFromCookie") : s(q, "ct");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Locality l : keyword.isEmpty() ? Collections.<Locality>emptyList() : data.localities) {
            if ((city.isEmpty() || city.equals(l.cityId)) && l.name.toLowerCase(Locale.US).contains(keyword)) {
                items.add(obj("id", l.id + "," + l.cityId, "name", l.name + ", " + cities.get(l.cityId).name,
                        "propType", typeNames(types(l.rates))));
            }
        }
        for (Project p : keyword.isEmpty() || "locality".equals(q.get("type")) ? Collections.<Project>emptyList() : data.projects) {
            Locality l = localities.get(p.localityId);
            if ((city.isEmpty() || city.equals(l.cityId)) && p.name.toLowerCase(Locale.US).contains(keyword)) {
                items.add(obj("id", p.id + "," + l.id + "," + l.cityId, "psmid", p.id, "name", p.name + ", " + l.name,
                        "propType", typeNames(types(p.rates))));
            }
        }
        items.sort(Comparator.comparing((Map<String, Object> m) -> !((String) m.get("name")).toLowerCase(Locale.US).startsWith(keyword))
                .thenComparing(m -> (String) m.get("name")));
        return obj("autoSuggest", page(items, q));
    }

    private Map<String, Object> nearestLocality(Map<String, String> q) {
        double lat = num(q, "lat"), lng = num(q, "long");
        Locality best = null;
        for (Locality l : data.localities) {
            if (best == null || km(lat, lng, l.lat, l.lng) < km(lat, lng, best.lat, best.lng)) {
                best = l;
            }
        }
        if (best == null || km(lat, lng, best.lat, best.lng) > data.config.gpsRadiusKm) {
            return obj("status", false, "cityId", "", "cityName", "", "localityId", "", "localityName", "", "ty", "");
        }
        return obj("status", true, "cityId", best.cityId, "cityName", cities.get(best.cityId).name,
                "localityId", best.id, "localityName", best.name, "ty", typeNames(types(best.rates)));
    }

    // ---- Settings and messages ----

    private Map<String, Object> notificationSettings(Map<String, String> q) {
        String freq = s(q, "freq");
        boolean valid = freq.isEmpty() || "30".equals(freq);
        if (!valid) {
            valid = true;
            for (String day : csv(freq)) {
                valid &= day.matches("[1-7]");
            }
        }
        for (String flag : new String[]{"grw", "rent", "dmd", "plr", "prc"}) {
            valid &= s(q, flag).matches("[YN]?");
        }
        if (!valid) {
            return obj("status", false, "msg", "These notification settings are not known.");
        }
        notificationSettings.put(email(q.get("email")), q);
        return obj("status", true, "msg", "Your notification settings are saved.");
    }

    private Map<String, Object> appFeedback(Map<String, String> q) {
        List<String> issues = new ArrayList<>(csv(s(q, "issueType")));
        issues.retainAll(ISSUE_TYPES);
        if (issues.isEmpty()) {
            return obj("status", "0", "message", "Please choose what went wrong.");
        }
        messages.add(q);
        return obj("status", "1", "message", "Thank you for your feedback.");
    }

    // ---- Data helpers ----

    private Entity entity(String ty, String id) {
        if ("psm".equals(ty)) {
            return projects.containsKey(id) ? new Entity(projects.get(id)) : null;
        }
        return "lmt".equals(ty) && localities.containsKey(id) ? new Entity(localities.get(id)) : null;
    }

    /** The project of pid, else the locality of lt. */
    private Entity entity(Map<String, String> q) {
        return q.containsKey("pid") ? entity("psm", q.get("pid")) : entity("lmt", q.get("lt"));
    }

    /** The entity's rate for the first code of the list it has; else one of the same name. */
    private static String rateCode(Entity e, String ptyList) {
        for (String code : csv(ptyList)) {
            if (e.rates.containsKey(code)) {
                return code;
            }
        }
        for (String code : csv(ptyList)) {
            for (String has : e.rates.keySet()) {
                if (sameType(has, code)) {
                    return has;
                }
            }
        }
        return null;
    }

    /** The locality, its sub-localities and the projects in them. */
    private List<Entity> areaEntities(Locality loc) {
        List<Entity> list = new ArrayList<>();
        for (Locality l : data.localities) {
            if (l == loc || loc.id.equals(l.parentId)) {
                list.add(new Entity(l));
            }
        }
        for (Project p : data.projects) {
            Locality l = localities.get(p.localityId);
            if (l == loc || loc.id.equals(l.parentId)) {
                list.add(new Entity(p));
            }
        }
        return list;
    }

    /** Listings of a type in a project, or in a locality (with its sub-localities and projects). */
    private List<Listing> listings(Entity e, String kind, String code) {
        Set<String> ids = new HashSet<>();
        if (e.project != null) {
            ids.add(e.id);
        } else {
            for (Entity in : areaEntities(e.loc)) {
                ids.add(in.id);
            }
        }
        List<Listing> list = new ArrayList<>();
        for (Listing l : data.listings) {
            if (l.kind.equals(kind) && ids.contains(l.entity) && sameType(l.pty, code)) {
                list.add(l);
            }
        }
        return list;
    }

    /** Rate types that pass the pty filter, one per name, in list order. */
    private static List<String> matchingTypes(Map<String, Integer> rates, Map<String, String> q) {
        List<String> codes = new ArrayList<>();
        for (String code : types(rates)) {
            boolean wanted = s(q, "pty").isEmpty();
            for (String f : csv(s(q, "pty"))) {
                wanted |= sameType(f, code);
            }
            if (wanted) {
                codes.add(code);
            }
        }
        return codes;
    }

    /** Units that pass the pty, bd (bedroom codes) and bgmn/bgmx (rupees) filters. */
    private List<Unit> matchingUnits(Entity e, Map<String, String> q) {
        List<String> codes = matchingTypes(e.rates, q);
        List<Unit> list = new ArrayList<>();
        for (Unit u : e.units) {
            boolean wanted = s(q, "bd").isEmpty();
            for (String bd : csv(s(q, "bd"))) {
                wanted |= bedrooms((int) num(bd)) == Math.min(u.bd, 5);
            }
            double price = e.basicPrice(u);
            double min = num(q, "bgmn"), max = num(q, "bgmx");
            if (wanted && codes.contains(rateCode(e, u.pty)) && price >= min && (max <= 0 || price <= max)) {
                list.add(u);
            }
        }
        return list;
    }

    private boolean projectMatches(Project p, Map<String, String> q) {
        return !matchingUnits(new Entity(p), q).isEmpty();
    }

    /** "min - max" of the basic prices of the entity's matching units of these types. */
    private String priceRange(Entity e, List<String> codes, Map<String, String> q) {
        double min = Double.MAX_VALUE, max = 0;
        for (Unit u : matchingUnits(e, q)) {
            if (codes.contains(rateCode(e, u.pty))) {
                min = Math.min(min, e.basicPrice(u));
                max = Math.max(max, e.basicPrice(u));
            }
        }
        return max == 0 ? "" : min == max ? price(min) : price(min) + " - " + price(max);
    }

    private static List<String> types(Map<String, Integer> rates) {
        List<String> codes = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (String code : TYPE_ORDER) {
            if (rates.containsKey(code) && names.add(typeName(code))) {
                codes.add(code);
            }
        }
        return codes;
    }

    private static String typeNames(List<String> codes) {
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            names.add(typeName(code));
        }
        return String.join(",", names);
    }

    private static String typeName(String code) {
        switch (code) {
            case "10000":
                return "Plot";
            case "10001":
            case "10017":
                return "House/Villa";
            case "10002":
                return "Flat";
            case "10003":
                return "Builder Floor";
            default:
                return "";
        }
    }

    private static boolean sameType(String a, String b) {
        return typeName(a).equals(typeName(b)) && !typeName(a).isEmpty();
    }

    /** Bedroom code 11700-11703 is 1-4 bedrooms; 11704 (">4") and 11705 (">5") count as 5. */
    private static int bedrooms(int code) {
        return code >= 11700 && code <= 11703 ? code - 11699 : code == 11704 || code == 11705 ? 5 : 0;
    }

    private static String unitCode(String code) {
        return "12803".equals(code) || "12801".equals(code) ? code : "12800";
    }

    private static String unitName(String code) {
        return "12803".equals(code) ? "Sq-yrd" : "12801".equals(code) ? "Sq-m" : "Sq-ft";
    }

    private static double sqftPer(String unit) {
        return "12803".equals(unit) ? 9 : "12801".equals(unit) ? 10.7639 : 1;
    }

    private static String followKey(String email, String ty, String id, String pty, int bd, int area) {
        return email + "|" + ty + "|" + id + "|" + pty + "|" + bd + "|" + area;
    }

    /** Rupees as the app shows them: "95 Lac", "1.05 Cr", "45 Thousand". */
    private static String price(double rupees) {
        if (rupees >= 1e7) {
            return decimal(rupees / 1e7) + " Cr";
        }
        if (rupees >= 1e5) {
            return decimal(rupees / 1e5) + " Lac";
        }
        return rupees >= 1e3 ? decimal(rupees / 1e3) + " Thousand" : decimal(rupees);
    }

    private static String priceOrEmpty(double rupees) {
        return rupees > 0 ? price(rupees) : "";
    }

    private static String decimal(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The page ("page", from 1; the first when absent) of PAGE_SIZE items. */
    private static <T> List<T> page(List<T> list, Map<String, String> q) {
        int from = (pageNumber(q) - 1) * PAGE_SIZE;
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
    }

    private static int pageNumber(Map<String, String> q) {
        return Math.max(1, (int) num(q, "page"));
    }

    // ---- Request helpers ----

    /**
     * Reads the query the way the app writes it: nothing encoded but spaces, the email and the feedback
     * message, doubled or leading "&", empty and "null" values, repeated keys (the last wins).
     */
    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = decode(part.substring(eq + 1)).trim();
                q.put(decode(part.substring(0, eq)), "null".equals(value) ? "" : value);
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static String s(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    private static double num(Map<String, String> q, String key) {
        return num(s(q, key));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String email(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    /** A comma list without the empty parts that trailing commas leave; never empty. */
    private static List<String> csv(String s) {
        List<String> list = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        if (list.isEmpty()) {
            list.add("");
        }
        return list;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
