package com.ralrenor.stub;

import com.ralrenor.core.api.DES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's backend API (the real one cannot be had), for tests and local runs.
 * POST parameters=<DES text of k=v&k=v>, answers DES text of the JSON reply.
 * State is kept in memory, seeded from stubs/data.json. Run: ApiServer [port, default 8080] [data file].
 */
public final class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final byte[] APK = new byte[64 * 1024];
    private static final Set<String> USER_SERVICES = Set.of("logout", "modify_password", "query_passengers",
            "create_order", "get_order_list", "get_order_detail", "cancel_order", "get_pay_type", "pay_order",
            "create_UmPayUrl", "verification_order_Pay");

    private final HttpServer server;
    private final JSONObject data;
    private final JSONObject fees;
    private final Map<String, JSONObject> cities = new LinkedHashMap<>();
    private final List<String> carriers = new ArrayList<>();
    private final Map<Integer, JSONObject> companies = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> booked = new HashMap<>();
    private final Map<String, Order> umPays = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String appVersion;
    private String info;
    private String dropped = "";
    private int nextOrder = 100001;
    private int nextId = 1000;

    private static final class Order {
        int userId;
        JSONObject d;
        String seatKey;
        int count;
        int reason;
    }

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    private ApiServer(int port, String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        fees = data.getJSONObject("fees");
        appVersion = data.getString("appVersion");
        info = data.getString("upgradeInfo");
        JSONArray groups = data.getJSONArray("cities");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray list = groups.getJSONObject(i).getJSONArray("CityInfoList");
            for (int j = 0; j < list.length(); j++) {
                cities.put(list.getJSONObject(j).getString("CityCode"), list.getJSONObject(j));
            }
        }
        for (Iterator<String> it = data.getJSONObject("airlines").keys(); it.hasNext(); ) {
            carriers.add(it.next());
        }
        JSONArray cs = data.getJSONArray("companies");
        for (int i = 0; i < cs.length(); i++) {
            companies.put(cs.getJSONObject(i).getInt("CompanyID"), cs.getJSONObject(i));
        }
        JSONArray us = data.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            users.put(us.getJSONObject(i).getString("UserAccount"), us.getJSONObject(i));
        }
        JSONArray os = data.getJSONArray("orders");
        for (int i = 0; i < os.length(); i++) {
            JSONObject s = os.getJSONObject(i);
            JSONObject u = users.get(s.getString("user"));
            JSONObject f = flights(s.getString("from"), s.getString("to"), day(s.getInt("day"))).get(s.getInt("flight"));
            List<JSONObject> ts = new ArrayList<>();
            for (int j = 0; j < s.getJSONArray("passengers").length(); j++) {
                ts.add(traveller(u, s.getJSONArray("passengers").getInt(j)));
            }
            String time = day(s.getInt("booked")) + String.format(" %02d:%02d", 9 + i % 9, i * 7 % 60);
            order(u, f, cabin(s.getString("cabin")), ts, s.getInt("travelType"), insurance(s.getInt("insurance")),
                    u.getString("UserAccount"), s.getInt("status"), time);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws Exception {
        return start(port, "stubs/data.json");
    }

    public static ApiServer start(int port, String dataFile) throws Exception {
        return new ApiServer(port, dataFile);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized int calls(String service) {
        return calls.getOrDefault(service, 0);
    }

    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    public synchronized void setInfo(String text) {
        info = text;
    }

    /** The next call of this service gets HTTP 503, as if the network had failed (for tests). */
    public synchronized void failNext(String service) {
        dropped = service;
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/data.json");
        System.out.println("Stand-in API server listening on " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.equals("/download/travel.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
                return;
            }
            String cipher = null;
            if ("POST".equals(ex.getRequestMethod())) {
                for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    if (pair.startsWith("parameters=")) {
                        cipher = URLDecoder.decode(pair.substring(11), "UTF-8");
                    }
                }
            }
            String plain = null;
            try {
                plain = cipher == null ? null : DES.decrypt(cipher);
            } catch (Exception e) {
                // undecryptable body: answered as a bad request below
            }
            if (plain == null) {
                send(ex, 400, "text/plain; charset=UTF-8", "bad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            JSONObject reply = answer(plain, host == null ? url() : "http://" + host + "/");
            if (reply == null) {
                send(ex, 503, "text/plain; charset=UTF-8", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/plain; charset=UTF-8", DES.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized JSONObject answer(String plain, String baseUrl) throws JSONException {
        Map<String, String> p = new HashMap<>();
        for (String pair : plain.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), pair.substring(i + 1).replace("壹", "&").replace("贰", "="));
            }
        }
        String service = p.getOrDefault("service", "");
        if (service.equals(dropped)) {
            dropped = "";
            return null;
        }
        calls.merge(service, 1, Integer::sum);
        JSONObject user = tokens.get(p.getOrDefault("user_token", ""));
        try {
            switch (service) {
                case "check_version":
                    return ok().put("AppVersion", appVersion).put("Info", info)
                            .put("DownloadUrl", baseUrl + "download/travel.apk");
                case "login":
                    return login(arg(p, "phone"), arg(p, "password"));
                case "get_validatecode":
                    return getValidateCode(arg(p, "phone"), arg(p, "code_type"));
                case "post_validatecode":
                    return postValidateCode(arg(p, "phone"), arg(p, "phoneCode"));
                case "post_register":
                    return register(arg(p, "phone"), arg(p, "idcard"), arg(p, "password"), arg(p, "username"));
                case "get_city":
                    return ok().put("Data", data.getJSONArray("cities"));
                case "query_flight":
                    return queryFlight(arg(p, "FromCityCode"), arg(p, "ToCityCode"), arg(p, "FromDate"));
                case "chooice_seat":
                    JSONObject f = flight(arg(p, "benifitcode"));
                    return f == null ? fail("航班不存在。") : ok().put("Data", seats(f));
                case "match_policy":
                    return matchPolicy(arg(p, "benefitcode"), arg(p, "benefitid"));
                case "get_insurance":
                    parseDay(arg(p, "takeoffDay"));
                    return ok().put("Data", data.getJSONArray("insurances"));
                case "get_common_banks":
                    return ok().put("Banks", data.getJSONArray("banks"));
                case "get_user":
                    return user == null ? fail("登录已失效，请重新登录。").put("UserID", 0) : userInfo(user, ok());
                default:
                    break;
            }
            if (user == null) {
                return fail(USER_SERVICES.contains(service) ? "请先登录。" : "未知的服务：" + service);
            }
            switch (service) {
                case "logout":
                    if (!arg(p, "phone").equals(user.getString("UserAccount"))) {
                        return fail("手机号码与登录用户不符。");
                    }
                    tokens.values().removeIf(t -> t == user);
                    return ok();
                case "modify_password":
                    return modifyPassword(user, arg(p, "phone"), arg(p, "old_password"), arg(p, "password"));
                case "query_passengers":
                    return ok().put("Data", companies.get(user.getInt("CompanyID")).getJSONArray("Travellers"));
                case "create_order":
                    return createOrder(user, p);
                case "get_order_list":
                    return orderList(user, arg(p, "phone"), Integer.parseInt(arg(p, "page_index")));
                case "get_order_detail":
                    Order o = own(user, arg(p, "order_id"));
                    return o == null ? fail("订单不存在。") : copy(o.d, ok());
                case "cancel_order":
                    return cancel(own(user, arg(p, "orderId")));
                case "get_pay_type":
                    return payType(user, own(user, arg(p, "order_id")));
                case "pay_order":
                    return pay(user, own(user, arg(p, "order_id")), arg(p, "pay_pass_word"), arg(p, "pay_type"));
                case "create_UmPayUrl":
                    Order u = own(user, arg(p, "order_id"));
                    JSONObject refused = unpayable(u);
                    return refused != null ? refused : ok().put("PayOrderID", umPay(u));
                case "verification_order_Pay":
                    Order v = umPays.get(arg(p, "order_id"));
                    if (v == null || v.userId != user.getInt("UserID")) {
                        return fail("支付单不存在。");
                    }
                    return status(v) == 2 ? ok() : fail("未支付");
                default:
                    return fail("未知的服务：" + service);
            }
        } catch (NumberFormatException | ParseException e) {
            return fail("请求参数错误。");
        }
    }

    private static String arg(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Successed", 0).put("Error", "");
    }

    private static JSONObject fail(String error) throws JSONException {
        return new JSONObject().put("Successed", 1).put("Error", error);
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
        return to;
    }

    private static JSONObject pick(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String k : keys) {
            to.put(k, from.get(k));
        }
        return to;
    }

    private JSONObject userInfo(JSONObject u, JSONObject to) throws JSONException {
        JSONObject c = companies.get(u.getInt("CompanyID"));
        pick(u, to, "UserID", "UserAccount", "UserName", "CompanyID", "UserRole", "AgentCompanyID", "DepartmentName",
                "CardID", "IdentiryType", "UserGender");
        return to.put("CompanyName", c.getString("CompanyName")).put("ServicePhone", c.getString("ServicePhone"));
    }

    private JSONObject login(String phone, String password) throws JSONException {
        JSONObject u = users.get(phone);
        if (u == null || !u.getString("password").equals(password)) {
            return fail("手机号码或密码错误。");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok().put("Token", token).put("Data", userInfo(u, new JSONObject()));
    }

    private JSONObject getValidateCode(String phone, String type) throws JSONException {
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确。");
        }
        if ("1".equals(type) && users.containsKey(phone)) {
            return fail("该手机号码已注册。");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return ok();
    }

    private JSONObject postValidateCode(String phone, String code) throws JSONException {
        if (!smsCodes.containsKey(phone)) {
            return fail("请先获取验证码。");
        }
        if (!smsCodes.get(phone).equals(code)) {
            return fail("验证码错误。");
        }
        verified.add(phone);
        return ok();
    }

    private JSONObject register(String phone, String idcard, String password, String name) throws JSONException {
        if (users.containsKey(phone)) {
            return fail("该手机号码已注册。");
        }
        if (!verified.contains(phone)) {
            return fail("手机号码未通过验证。");
        }
        if (idcard.length() != 18 || password.length() < 6 || name.isEmpty()) {
            return fail("注册信息不完整。");
        }
        int id = nextId++;
        String birth = idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14);
        JSONArray ts = new JSONArray().put(new JSONObject().put("UserID", id).put("PassengerName", name)
                .put("IdentityType", "身份证").put("Identity", idcard).put("DepartmentName", "")
                .put("BirthDay", birth).put("Phone", phone));
        companies.put(id, new JSONObject().put("CompanyID", id).put("CompanyName", "个人用户")
                .put("ServicePhone", data.getString("servicePhone")).put("Travellers", ts));
        users.put(phone, new JSONObject().put("UserID", id).put("UserAccount", phone).put("password", password)
                .put("payPassword", "").put("UserName", name).put("CompanyID", id).put("UserRole", 1)
                .put("AgentCompanyID", "").put("DepartmentName", "").put("CardID", idcard).put("IdentiryType", 1)
                .put("UserGender", (idcard.charAt(16) - '0') % 2 == 1 ? 1 : 2));
        verified.remove(phone);
        return ok();
    }

    private JSONObject modifyPassword(JSONObject u, String phone, String old, String password) throws JSONException {
        if (!phone.equals(u.getString("UserAccount")) || !old.equals(u.getString("password"))) {
            return fail("原密码错误。");
        }
        if (password.length() < 6) {
            return fail("新密码不能少于6位。");
        }
        u.put("password", password);
        return ok();
    }

    // ---- flights: a timetable generated per city pair, the same for every day ----

    private static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    private static Date parseDay(String day) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        return f.parse(day);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return fmt("yyyy-MM-dd", c.getTime());
    }

    private List<JSONObject> flights(String from, String to, String day) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONObject a = cities.get(from);
        JSONObject b = cities.get(to);
        if (a == null || b == null || a.getString("Pinyin").equals(b.getString("Pinyin"))) {
            return list;
        }
        int h = Math.floorMod((from + to).hashCode(), 100000);
        JSONArray deps = data.getJSONArray("departures");
        JSONArray models = data.getJSONArray("models");
        for (int i = 0; i < deps.length(); i++) {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " " + deps.getString(i)));
            } catch (ParseException e) {
                throw new JSONException(e.getMessage());
            }
            c.add(Calendar.MINUTE, h % 3 * 5);
            Date takeoff = c.getTime();
            c.add(Calendar.MINUTE, 80 + h % 150);
            String carrier = carriers.get((h + i) % carriers.size());
            String no = carrier + (1000 + (h * 7 + i * 1373) % 9000);
            JSONObject f = new JSONObject().put("TakeOffDate", fmt("HH:mm", takeoff)).put("ArriveDate", fmt("HH:mm", c.getTime()))
                    .put("Price", "").put("FromCityAirport", a.getString("Airport")).put("ToCityAirport", b.getString("Airport"))
                    .put("FromCityTerminal", a.getString("Terminal")).put("ToCityTerminal", b.getString("Terminal"))
                    .put("Carrier", carrier).put("CarrierName", data.getJSONObject("airlines").getString(carrier))
                    .put("FlightNO", no).put("IsShareFilght", 0).put("IsStop", 0)
                    .put("BenefitCode", day.replace("-", "") + "-" + no + "-" + from + "-" + to)
                    .put("Code", models.getString((h + i) % models.length()))
                    .put("ArriveDay", fmt("yyyy-MM-dd", c.getTime())).put("TakeOffDay", day);
            double min = Double.MAX_VALUE;
            JSONArray seats = seats(f);
            for (int j = 0; j < seats.length(); j++) {
                if (seats.getJSONObject(j).getInt("LeavingsSeatCount") > 0) {
                    min = Math.min(min, seats.getJSONObject(j).getDouble("Price"));
                }
            }
            list.add(f.put("Price", min == Double.MAX_VALUE ? seats.getJSONObject(0).getString("Price") : num(min)));
        }
        return list;
    }

    private JSONObject flight(String benefitCode) throws JSONException {
        String[] k = benefitCode.split("-");
        if (k.length != 4 || !k[0].matches("\\d{8}")) {
            return null;
        }
        String day = k[0].substring(0, 4) + "-" + k[0].substring(4, 6) + "-" + k[0].substring(6);
        for (JSONObject f : flights(k[2], k[3], day)) {
            if (f.getString("FlightNO").equals(k[1])) {
                return f;
            }
        }
        return null;
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private JSONObject cabin(String id) throws JSONException {
        JSONArray cs = data.getJSONArray("cabins");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.getJSONObject(i).getString("BenefitID").equals(id)) {
                return cs.getJSONObject(i);
            }
        }
        return null;
    }

    private double fare(JSONObject f, JSONObject cabin) throws JSONException {
        String[] k = f.getString("BenefitCode").split("-");
        int base = 800 + Math.floorMod((k[2] + k[3]).hashCode(), 12) * 100 + Math.floorMod(k[1].hashCode(), 3) * 100;
        return Math.round(base * Double.parseDouble(cabin.getString("Discount")) / 100) * 10;
    }

    private JSONArray seats(JSONObject f) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray cs = data.getJSONArray("cabins");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            String code = f.getString("BenefitCode");
            int left = c.getInt("Seats") - booked.getOrDefault(code + "/" + c.getString("BenefitID"), 0);
            list.put(new JSONObject().put("Space", c.getString("Space")).put("Discount", c.getString("Discount"))
                    .put("Price", num(fare(f, c))).put("LeavingsSeatCount", Math.max(left, 0))
                    .put("BenefitID", c.getString("BenefitID")).put("BenefitCode", code));
        }
        return list;
    }

    private JSONObject queryFlight(String from, String to, String day) throws JSONException, ParseException {
        parseDay(day);
        if (!cities.containsKey(from) || !cities.containsKey(to)) {
            return fail("城市不存在。");
        }
        JSONArray list = new JSONArray();
        String now = fmt("yyyy-MM-dd HH:mm", new Date());
        for (JSONObject f : flights(from, to, day)) {
            if ((day + " " + f.getString("TakeOffDate")).compareTo(now) > 0) {
                list.put(f);
            }
        }
        return ok().put("Data", list);
    }

    private JSONObject matchPolicy(String benefitCode, String benefitId) throws JSONException {
        JSONObject f = flight(benefitCode);
        JSONObject c = cabin(benefitId);
        if (f == null || c == null) {
            return fail("未匹配到政策。");
        }
        double face = fare(f, c);
        double build = fees.getDouble("AirportBuildFee");
        double fuel = fees.getDouble("Fueloil");
        double service = fees.getDouble("CompanyServiceFee");
        return ok().put("Data", new JSONObject().put("TakeoffDay", f.getString("TakeOffDay"))
                .put("TakeoffTime", f.getString("TakeOffDate")).put("CarrierName", f.getString("CarrierName"))
                .put("FlightNO", f.getString("FlightNO")).put("Model", f.getString("Code"))
                .put("FromAirpotName", f.getString("FromCityAirport")).put("FromAirpotTerm", f.getString("FromCityTerminal"))
                .put("ArriveAirpotName", f.getString("ToCityAirport")).put("ArriveAirpotTerm", f.getString("ToCityTerminal"))
                .put("SeatName", c.getString("Space")).put("Discount", c.getString("Discount"))
                .put("Price", num(face + build + fuel + service)).put("AirportBuildFee", build).put("FacePrice", face)
                .put("Fueloil", fuel).put("CompanyServiceFee", service).put("BenefitCode", benefitCode)
                .put("BenefitID", benefitId));
    }

    private JSONObject insurance(int id) throws JSONException {
        JSONArray is = data.getJSONArray("insurances");
        for (int i = 0; i < is.length(); i++) {
            if (is.getJSONObject(i).getInt("InsuranceProductID") == id) {
                return is.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject traveller(JSONObject user, int id) throws JSONException {
        JSONArray ts = companies.get(user.getInt("CompanyID")).getJSONArray("Travellers");
        for (int i = 0; i < ts.length(); i++) {
            if (ts.getJSONObject(i).getInt("UserID") == id) {
                return ts.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- orders ----

    private JSONObject createOrder(JSONObject user, Map<String, String> p) throws JSONException {
        List<JSONObject> ts = new ArrayList<>();
        for (String id : arg(p, "passengers").split(",")) {
            if (!id.isEmpty()) {
                JSONObject t = traveller(user, Integer.parseInt(id));
                if (t == null || ts.contains(t)) {
                    return fail("乘机人不存在。");
                }
                ts.add(t);
            }
        }
        if (ts.isEmpty() || ts.size() > 9) {
            return fail(ts.isEmpty() ? "请选择乘机人。" : "最多选择九名乘客。");
        }
        JSONObject f = flight(arg(p, "benefitcode"));
        JSONObject c = cabin(arg(p, "benefitid"));
        if (f == null || c == null) {
            return fail("航班或舱位不存在。");
        }
        if ((f.getString("TakeOffDay") + " " + f.getString("TakeOffDate")).compareTo(fmt("yyyy-MM-dd HH:mm", new Date())) <= 0) {
            return fail("航班已起飞，无法预订。");
        }
        JSONArray seats = seats(f);
        for (int i = 0; i < seats.length(); i++) {
            JSONObject s = seats.getJSONObject(i);
            if (s.getString("BenefitID").equals(c.getString("BenefitID")) && s.getInt("LeavingsSeatCount") < ts.size()) {
                return fail("余票不足。");
            }
        }
        String phone = arg(p, "phone");
        int travelType = Integer.parseInt(arg(p, "travelType"));
        int insuranceId = Integer.parseInt(arg(p, "insuranceID"));
        JSONObject ins = insurance(insuranceId);
        if (!phone.matches("\\d{11}") || travelType < 0 || travelType > 1 || (insuranceId != 0 && ins == null)) {
            return fail("订单信息不正确。");
        }
        Order o = order(user, f, c, ts, travelType, ins, phone, 1, fmt("yyyy-MM-dd HH:mm", new Date()));
        return ok().put("OrderID", o.d.getString("OrderID"));
    }

    private Order order(JSONObject user, JSONObject f, JSONObject c, List<JSONObject> ts, int travelType, JSONObject ins,
                        String phone, int status, String time) throws JSONException {
        String id = "TK" + nextOrder++;
        String[] k = f.getString("BenefitCode").split("-");
        double face = fare(f, c);
        double taxes = fees.getDouble("AirportBuildFee") + fees.getDouble("Fueloil");
        double service = fees.getDouble("CompanyServiceFee");
        double insurance = ins == null ? 0 : ins.getDouble("SalePrice");
        JSONObject d = new JSONObject().put("OrderID", id).put("OrderTime", time).put("FlightNO", f.getString("FlightNO"))
                .put("AirLine", f.getString("CarrierName")).put("TakeoffCityName", cities.get(k[2]).getString("CityName"))
                .put("TakeoffAirport", f.getString("FromCityAirport")).put("TakeoffTimeDay", f.getString("TakeOffDay"))
                .put("TakeoffTime", f.getString("TakeOffDate")).put("ArriveCityName", cities.get(k[3]).getString("CityName"))
                .put("ArriveAirport", f.getString("ToCityAirport")).put("ArriveTimeDay", f.getString("ArriveDay"))
                .put("ArriveTime", f.getString("ArriveDate")).put("OrderStatus", status).put("FlightCode", f.getString("Code"))
                .put("OrderPrice", ts.size() * (face + taxes + service + insurance)).put("ConcatName", user.getString("UserName"))
                .put("Discount", c.getString("Space")).put("ConcatPhone", phone).put("ServiceFee", service)
                .put("FacePrice", face).put("FuelFee", taxes).put("PayTime", status == 2 || status == 5 ? time : "")
                .put("DepartureTerm", f.getString("FromCityTerminal")).put("ArrivalTerm", f.getString("ToCityTerminal"))
                .put("InsurancePrice", insurance);
        JSONArray ps = new JSONArray();
        for (JSONObject t : ts) {
            ps.put(new JSONObject().put("OrderID", id).put("PassengerName", t.getString("PassengerName"))
                    .put("IdentityType", "护照".equals(t.getString("IdentityType")) ? 3 : 1)
                    .put("Identity", t.getString("Identity")).put("TicketNO", status == 5 ? "880-" + digits(10) : "")
                    .put("PassengerType", 1).put("Department", t.getString("DepartmentName"))
                    .put("InsureStatus", ins == null || status == 1 || status == 3 ? "未投保" : status == 5 ? "投保成功" : "投保中")
                    .put("InsuranceName", ins == null ? "" : ins.getString("InsuranceName"))
                    .put("InsuranceNumber", ins != null && status == 5 ? "PA" + digits(12) : "")
                    .put("Phone", t.getString("Phone")).put("IdentityID", t.getString("Identity")));
        }
        Order o = new Order();
        o.userId = user.getInt("UserID");
        o.d = d.put("Data", ps);
        o.seatKey = f.getString("BenefitCode") + "/" + c.getString("BenefitID");
        o.count = ts.size();
        o.reason = travelType + 1;
        if (status != 3) {
            booked.merge(o.seatKey, o.count, Integer::sum);
        }
        orders.add(o);
        return o;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static int status(Order o) throws JSONException {
        return o.d.getInt("OrderStatus");
    }

    private Order own(JSONObject user, String orderId) throws JSONException {
        for (Order o : orders) {
            if (o.userId == user.getInt("UserID") && o.d.getString("OrderID").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject orderList(JSONObject user, String phone, int page) throws JSONException {
        if (!phone.equals(user.getString("UserAccount"))) {
            return fail("无权查看该用户的订单。");
        }
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId == user.getInt("UserID")) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> (b.d.optString("OrderTime") + b.d.optString("OrderID"))
                .compareTo(a.d.optString("OrderTime") + a.d.optString("OrderID")));
        JSONArray list = new JSONArray();
        for (int i = Math.max(page - 1, 0) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, mine.size()); i++) {
            Order o = mine.get(i);
            list.put(pick(o.d, new JSONObject(), "OrderID", "OrderTime", "FlightNO", "FlightCode", "TakeoffCityName",
                    "TakeoffAirport", "ArriveCityName", "ArriveAirport")
                    .put("TakeoffTime", o.d.getString("TakeoffTimeDay") + " " + o.d.getString("TakeoffTime"))
                    .put("ArriveTime", o.d.getString("ArriveTimeDay") + " " + o.d.getString("ArriveTime"))
                    .put("EnterpriseSettlementPrice", o.d.getDouble("OrderPrice"))
                    .put("OrderStatus", status(o)).put("OrderReason", o.reason));
        }
        return ok().put("Data", list);
    }

    private JSONObject cancel(Order o) throws JSONException {
        if (o == null) {
            return fail("订单不存在。");
        }
        if (status(o) != 1) {
            return fail("只有待支付的订单可以取消。");
        }
        o.d.put("OrderStatus", 3);
        booked.merge(o.seatKey, -o.count, Integer::sum);
        return ok();
    }

    /** The failure reply for an order that cannot be paid, or null when it can. */
    private static JSONObject unpayable(Order o) throws JSONException {
        return o == null ? fail("订单不存在。") : status(o) != 1 ? fail("订单不为待支付订单，无法支付！") : null;
    }

    private JSONObject payType(JSONObject user, Order o) throws JSONException {
        JSONObject refused = unpayable(o);
        if (refused != null) {
            return refused;
        }
        double price = o.d.getDouble("OrderPrice");
        JSONArray types = user.getString("payPassword").isEmpty() ? new JSONArray().put(4) : new JSONArray().put(1).put(4);
        return ok().put("PayTypes", types).put("OrderPrice", price)
                .put("PayFee", Math.round(price * fees.getDouble("PayFeeRate") * 100) / 100.0);
    }

    private String umPay(Order o) {
        String no = "UM" + digits(14);
        umPays.put(no, o);
        return no;
    }

    private JSONObject pay(JSONObject user, Order o, String password, String type) throws JSONException {
        JSONObject refused = unpayable(o);
        if (refused != null) {
            return refused;
        }
        JSONObject r = ok().put("AliPayUrl", "").put("UmPayNO", "").put("WxPayID", "").put("WxNonceStr", "").put("WxCodeUrl", "");
        if ("4".equals(type)) {
            return r.put("UmPayNO", umPay(o));
        }
        if (!"1".equals(type)) {
            return fail("不支持的支付方式。");
        }
        if (user.getString("payPassword").isEmpty()) {
            return fail("未开通预存款支付。");
        }
        if (!user.getString("payPassword").equals(password)) {
            return fail("支付密码错误。");
        }
        o.d.put("OrderStatus", 2).put("PayTime", fmt("yyyy-MM-dd HH:mm", new Date()));
        JSONArray ps = o.d.getJSONArray("Data");
        for (int i = 0; i < ps.length(); i++) {
            if (!ps.getJSONObject(i).getString("InsuranceName").isEmpty()) {
                ps.getJSONObject(i).put("InsureStatus", "投保中");
            }
        }
        return r;
    }
}
