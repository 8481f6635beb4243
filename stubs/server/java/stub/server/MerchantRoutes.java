// Stand-in backend (see StubServer): the merchant tools. The pay terminal, the terminals (also served as machines) and
// their clerks, order history with filters and one order, arrivals, settlement accounts, contract info and its edits,
// statistics (a window by pay type, the last 31 days), the invite code and the password change. Amounts come from
// State's trades; stores, terminals, clerks, settlement and contract data start from seed-merchant.json.
package stub.server;

import static stub.server.StubServer.lh;
import static stub.server.StubServer.map;
import static stub.server.StubServer.v;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.State.Trade;
import stub.server.State.User;

final class MerchantRoutes {
    /** Rows per page of the order history and the arrivals. */
    static final int PAGE = 10;
    private static final String MOBILE = "1\\d{10}";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    static final class Clerk {
        String clerk_no, user_mobile;
    }

    static final class Terminal {
        int id, terminal_id, shop_id, terminal_type, use_status;
        String terminal_no, terminal_name, terminal_code, channel, create_time;
        List<Clerk> clerks = new ArrayList<>();
    }

    static final class Store {
        int store_id;
        String store_name;
    }

    /** One merchant's own data (the seed is keyed by user id). */
    static final class Merchant {
        List<Store> stores = new ArrayList<>();
        List<Terminal> terminals = new ArrayList<>();
        List<Map<String, Object>> settle = new ArrayList<>();
        Map<String, Object> contract = new LinkedHashMap<>();
    }

    static void register(StubServer s) {
        s.route("POST", "/pay/terminal/getOne", MerchantRoutes::payTerminal);
        s.route("POST", "/api/business/terminalList", r -> {
            User u = r.lhUser();
            r.own(u);
            return lh(0, "ok", terminals(r, u));
        });
        s.route("GET", "/v1/machines", r -> v("000000", "ok", machines(r, r.vUser())));
        s.route("POST", "/api/terminal/clerkList", r -> {
            Terminal t = terminal(r);
            return lh(0, "获取成功", t.clerks.stream().map(c -> map("clerk_no", c.clerk_no, "user_mobile", c.user_mobile))
                    .collect(Collectors.toList()));
        });
        s.route("POST", "/api/clerk/addClerkForApp", MerchantRoutes::addClerk);
        s.route("POST", "/api/clerk/delClerkForApp", MerchantRoutes::delClerk);
        s.route("GET", "/v2/trans/history-trade", MerchantRoutes::history);
        s.route("GET", "/v2/trans/trade-detail", MerchantRoutes::tradeDetail);
        s.route("GET", "/v1/msyh/draw-log", MerchantRoutes::arrivals);
        s.route("GET", "/v2/business/settle-info", r -> v("000000", "ok", merchant(r, r.vUser()).settle));
        s.route("GET", "/v2/business/internet-info", MerchantRoutes::contract);
        s.route("PUT", "/v1/business/update-internet-info", MerchantRoutes::editContract);
        s.route("PUT", "/v1/business/update-password", MerchantRoutes::password);
        s.route("GET", "/v2/statis/history-trade", MerchantRoutes::statistics);
        s.route("GET", "/v2/statis/thirty-trade-charts", MerchantRoutes::thirtyDays);
        s.route("GET", "/v1/business/invite", r -> {
            User u = r.vUser();
            return v("000000", "ok", map("invite_code", "1".equals(u.user_level) ? "HY" + u.user_id : ""));
        });
    }

    // ---- state ----

    @SuppressWarnings("unchecked")
    private static Map<String, Merchant> data(Req r) {
        return (Map<String, Merchant>) r.state.area.computeIfAbsent(MerchantRoutes.class, k -> {
            try (Reader in = new InputStreamReader(MerchantRoutes.class.getResourceAsStream("/seed-merchant.json"),
                    StandardCharsets.UTF_8)) {
                return StubServer.GSON.fromJson(in, new TypeToken<Map<String, Merchant>>() {}.getType());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** u's merchant data; a user who is no merchant is refused in the /v1|/v2 form. */
    private static Merchant merchant(Req r, User u) {
        Merchant m = data(r).get(u.user_id);
        if (m == null) throw new Fail(v("100001", "您还不是商户", null));
        return m;
    }

    private static List<Terminal> ownTerminals(Req r, User u) {
        Merchant m = data(r).get(u.user_id);
        return m == null ? new ArrayList<>() : m.terminals;
    }

    /** The terminal_no the /api call names, among the token's user's (who must be the user_id it names). */
    private static Terminal terminal(Req r) {
        User u = r.lhUser();
        r.own(u);
        return ownTerminals(r, u).stream().filter(t -> t.terminal_no.equals(r.get("terminal_no"))).findFirst()
                .orElseThrow(() -> new Fail(lh(1, "终端不存在", null)));
    }

    // ---- terminals and clerks ----

    /** getMoneyActivity: the first terminal in use of the user the form's user_id names (no token is sent). */
    private static Reply payTerminal(Req r) {
        User u = r.state.user(r.get("user_id"));
        Terminal t = u == null ? null : ownTerminals(r, u).stream().filter(x -> x.use_status == 1).findFirst().orElse(null);
        if (t == null) {
            return Reply.json(map("status", "error", "message", "无终端号", "data", map("terminal_no", "", "channel", "")));
        }
        return Reply.json(map("status", "success", "message", "ok",
                "data", map("terminal_no", t.terminal_no, "channel", t.channel)));
    }

    private static List<Map<String, Object>> terminals(Req r, User u) {
        return ownTerminals(r, u).stream().map(t -> map("id", t.id, "user_id", u.user_id, "terminal_id", t.terminal_id,
                "terminal_no", t.terminal_no, "terminal_name", t.terminal_name, "business_no", u.user_id, "shop_id", t.shop_id,
                "terminal_type", t.terminal_type, "channel", t.channel, "use_status", t.use_status,
                "create_time", t.create_time, "update_time", t.create_time, "terminal_code", t.terminal_code, "mach_bg", ""))
                .collect(Collectors.toList());
    }

    private static List<Map<String, Object>> machines(Req r, User u) {
        Merchant m = data(r).get(u.user_id);
        return ownTerminals(r, u).stream().map(t -> map("store_id", t.shop_id, "mach_id", t.terminal_id,
                "mach_no", t.terminal_no, "mach_name", t.terminal_name, "store_name", storeName(m, t.shop_id), "mach_bg", ""))
                .collect(Collectors.toList());
    }

    private static String storeName(Merchant m, int id) {
        return m.stores.stream().filter(s -> s.store_id == id).map(s -> s.store_name).findFirst().orElse("");
    }

    private static Reply addClerk(Req r) {
        Terminal t = terminal(r);
        String mobile = r.get("user_mobile");
        if (mobile == null || !mobile.matches(MOBILE)) return lh(1, "请输入正确的手机号", null);
        if (t.clerks.stream().anyMatch(c -> c.user_mobile.equals(mobile))) return lh(1, "该营业员已添加", null);
        int max = data(r).values().stream().flatMap(m -> m.terminals.stream()).flatMap(x -> x.clerks.stream())
                .mapToInt(c -> Integer.parseInt(c.clerk_no.substring(1))).max().orElse(10000);
        Clerk c = new Clerk();
        c.clerk_no = "C" + (max + 1);
        c.user_mobile = mobile;
        t.clerks.add(c);
        return lh(0, "添加成功", null);
    }

    private static Reply delClerk(Req r) {
        User u = r.lhUser();
        r.own(u);
        for (Terminal t : ownTerminals(r, u)) {
            if (t.clerks.removeIf(c -> c.clerk_no.equals(r.get("clerk_no")))) return lh(0, "删除成功", null);
        }
        return lh(1, "营业员不存在", null);
    }

    // ---- orders ----

    /** A yyyyMMddHHmmss parameter as epoch seconds (local time); null when absent or empty. */
    private static Long stamp(Req r, String name) {
        String s = r.get(name);
        if (s == null || s.isEmpty()) return null;
        try {
            return LocalDateTime.parse(s, STAMP).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (Exception e) {
            throw new Fail(v("100001", "时间格式不正确", null));
        }
    }

    /** Whether a comma list parameter (absent or empty: anything) holds the value. */
    private static boolean in(Req r, String name, int value) {
        String s = r.get(name);
        return s == null || s.isEmpty() || Arrays.asList(s.split(",")).contains(String.valueOf(value));
    }

    /** Whether t lies in [start_time, end_time) (a missing bound is open). */
    private static boolean inWindow(Trade t, Long start, Long end) {
        return (start == null || t.time >= start) && (end == null || t.time < end);
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** filterDetailActivity: the user's trades filtered by pay types, statuses, time window and store, newest first,
     * one page grouped by day, with today's paid count and total. */
    private static Reply history(Req r) {
        User u = r.vUser();
        Long start = stamp(r, "start_time"), end = stamp(r, "end_time");
        String store = r.get("store_id");
        Merchant m = data(r).get(u.user_id);
        String storeName = store == null || store.isEmpty() ? null
                : m == null ? "" : m.stores.stream().filter(s -> String.valueOf(s.store_id).equals(store))
                        .map(s -> s.store_name).findFirst().orElse("");
        List<Trade> ts = r.state.trades(u).stream().filter(t -> in(r, "channel_type", t.channel_type)
                && in(r, "trade_status", t.trade_status) && inWindow(t, start, end)
                && (storeName == null || storeName.equals(t.store_name))).collect(Collectors.toList());
        int page = r.get("page") == null ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Trade t : ts.subList(Math.min(ts.size(), (page - 1) * PAGE), Math.min(ts.size(), page * PAGE))) {
            days.computeIfAbsent(day(t.time), k -> new ArrayList<>()).add(map("gather_log_id", t.id,
                    "channel_type", t.channel_type, "trade_status", t.trade_status, "total_fee", t.total_fee,
                    "trade_time", HomeRoutes.time(t.time)));
        }
        List<Trade> today = r.state.paidToday(u);
        return v("000000", "ok", map(
                "page", map("totalPage", (ts.size() + PAGE - 1) / PAGE, "currentPage", String.valueOf(page),
                        "totalCount", String.valueOf(ts.size())),
                "today_toal_fee", String.format("%.2f", State.sum(today)), "today_trade_count", String.valueOf(today.size()),
                "data", days.entrySet().stream().map(e -> map("time", e.getKey(), "childs", e.getValue()))
                        .collect(Collectors.toList())));
    }

    private static Reply tradeDetail(Req r) {
        User u = r.vUser();
        Trade t = r.state.trades(u).stream().filter(x -> x.id.equals(r.get("id"))).findFirst()
                .orElseThrow(() -> new Fail(v("100001", "交易不存在", null)));
        return v("000000", "ok", map("trade_status", t.trade_status, "channel_type", t.channel_type, "total_fee", t.total_fee,
                "trade_time", HomeRoutes.time(t.time), "sys_trade_no", t.sys_trade_no, "store_name", t.store_name,
                "good_name", t.good_name, "attach", t.attach));
    }

    /** Arrivals: each day's paid trades of one pay type are paid out together when the day ends (status 2 once it has
     * ended, else 1, in the bank); newest first, trades from start_time to end_time (epoch seconds). */
    private static Reply arrivals(Req r) {
        User u = r.vUser();
        long now = System.currentTimeMillis() / 1000;
        long from = r.get("start_time") == null ? 0 : Long.parseLong(r.get("start_time"));
        long to = r.get("end_time") == null ? now : Long.parseLong(r.get("end_time"));
        Map<String, List<Trade>> groups = new LinkedHashMap<>();
        for (Trade t : r.state.trades(u)) {
            if (t.trade_status == State.PAID && t.time >= from && t.time <= to) {
                groups.computeIfAbsent(day(t.time) + "," + t.channel_type, k -> new ArrayList<>()).add(t);
            }
        }
        List<Map<String, Object>> draws = new ArrayList<>();
        for (List<Trade> g : groups.values()) {
            long paid = LocalDate.parse(day(g.get(0).time)).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            draws.add(map("draw_fee", String.format("%.2f", State.sum(g)), "end_time", paid,
                    "draw_status", paid <= now ? 2 : 1, "draw_pay_type", g.get(0).channel_type));
        }
        int page = r.get("page") == null ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        return v("000000", "ok", map("data", draws.subList(Math.min(draws.size(), (page - 1) * PAGE),
                Math.min(draws.size(), page * PAGE))));
    }

    // ---- contract ----

    private static Reply contract(Req r) {
        Map<String, Object> c = new LinkedHashMap<>(merchant(r, r.vUser()).contract);
        Map<String, Object> base = map("service_mobile", c.remove("service_mobile"), "email", c.remove("email"));
        return v("000000", "ok", map("base", base, "internet_info", c));
    }

    /** The contact fields the app edits, each checked: service_mobile, email, legal_person. */
    private static Reply editContract(Req r) {
        Merchant m = merchant(r, r.vUser());
        if (r.json == null || r.json.size() == 0) return v("100001", "没有要修改的内容", null);
        for (String key : r.json.keySet()) {
            String value = r.get(key);
            boolean ok = "service_mobile".equals(key) ? value != null && value.matches(MOBILE)
                    : "email".equals(key) ? value != null && value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                    : "legal_person".equals(key) && value != null && !value.trim().isEmpty();
            if (!ok) return v("100001", "service_mobile".equals(key) ? "请输入正确的手机号" : "email".equals(key)
                    ? "请输入正确的邮箱" : "legal_person".equals(key) ? "联系人不能为空" : "不能修改" + key, null);
        }
        for (String key : r.json.keySet()) m.contract.put(key, r.get(key));
        return v("000000", "修改成功", null);
    }

    /** A new login password of at least 6 characters; answers a new session token (older ones stay valid). */
    private static Reply password(Req r) {
        User u = r.vUser();
        String p = r.get("password");
        if (p == null || p.length() < 6) return v("100001", "密码长度不能少于6位", null);
        u.password = p;
        return v("000000", "修改成功", map("token", r.state.newSession(u)));
    }

    // ---- statistics ----

    /** FragmentDay/FragmentMonth: the paid trades in [start_time, end_time), in total and by pay type. */
    private static Reply statistics(Req r) {
        User u = r.vUser();
        Long start = stamp(r, "start_time"), end = stamp(r, "end_time");
        if (start == null || end == null) return v("100001", "请选择时间", null);
        List<Trade> ts = r.state.trades(u).stream().filter(t -> t.trade_status == State.PAID && inWindow(t, start, end))
                .collect(Collectors.toList());
        Map<Integer, List<Trade>> byType = new TreeMap<>(ts.stream().collect(Collectors.groupingBy(t -> t.channel_type)));
        return v("000000", "ok", map("total_trade_fee", State.sum(ts), "total_trade_count", String.valueOf(ts.size()),
                "trade", byType.entrySet().stream().map(e -> map("pay_type", e.getKey(), "fee", State.sum(e.getValue()),
                        "count", String.valueOf(e.getValue().size()))).collect(Collectors.toList())));
    }

    /** The paid total and count of each of the last 31 days, today first (timestamp: the day's start, seconds). */
    private static Reply thirtyDays(Req r) {
        User u = r.vUser();
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i <= 30; i++) {
            long start = LocalDate.now().minusDays(i).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            long end = LocalDate.now().minusDays(i - 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            List<Trade> ts = r.state.trades(u).stream().filter(t -> t.trade_status == State.PAID && inWindow(t, start, end))
                    .collect(Collectors.toList());
            days.add(map("timestamp", String.valueOf(start), "total_fee", String.format("%.2f", State.sum(ts)),
                    "total_count", String.valueOf(ts.size())));
        }
        return v("000000", "ok", days);
    }
}
