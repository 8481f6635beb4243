// Stand-in backend (see StubServer): the home tabs. Index data (slides, hot list, pay flags, level, bindings), today's
// totals and the latest trades, all computed from the token's account and its trades; plus the pages slides open.
package stub.server;

import static stub.server.StubServer.lh;
import static stub.server.StubServer.map;
import static stub.server.StubServer.v;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.State.Trade;
import stub.server.State.User;

final class HomeRoutes {
    static void register(StubServer s) {
        s.route("POST", "/api/Userinfo/index", HomeRoutes::index);
        s.route("GET", "/v1/index/index", HomeRoutes::homeData);
        s.route("GET", "/api/index/slide", r -> {
            r.lhUser();
            String type = r.get("slide_type");
            return lh(0, "ok", slides(r, type != null ? type : "banner"));
        });
        for (String path : new String[]{"/v1/test/hot", "/v1/test/hot-page"}) {
            s.route("GET", path, r -> {
                r.vUser();
                return v("000000", "ok", hot(r));
            });
        }
        s.route("GET", "/v2/trans/top-trade", HomeRoutes::lastTrade);
        s.route("GET", "/v2/trans/two-trade", HomeRoutes::twoTrades);
        s.route("GET", "/v2/business/account-info", HomeRoutes::accountInfo);
        s.prefix("GET", "/page/", HomeRoutes::page);
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static List<Map<String, Object>> slides(Req r, String type) {
        return r.state.slides.stream().filter(s -> s.type.equals(type))
                .map(s -> map("title", s.title, "url", s.url.startsWith("/") ? r.base() + s.url : s.url, "thumb_img", r.url(s.image)))
                .collect(Collectors.toList());
    }

    private static List<Map<String, Object>> hot(Req r) {
        return r.state.hot.stream().map(h -> map("title", h.title, "desc", h.desc, "cash", h.cash,
                "url", r.base() + h.url, "thumb_img", r.url(h.image))).collect(Collectors.toList());
    }

    /** HomeFragment.getIndex: the account, its pay flags and bindings, the banner and the hot list. */
    private static Reply index(Req r) {
        User u = r.lhUser();
        r.own(u);
        Map<String, Object> busInfo = map("bus_name", u.bus_name, "bus_no", u.user_id, "device_no", u.device_no,
                "sign_key", u.sign_key, "bus_pay_info", map("fast_pay", u.fast_pay, "mobile_pay", u.mobile_pay));
        Map<String, Object> bindList = map("bindWX", u.union_id != null ? "1" : "0", "bankCard", u.cards.isEmpty() ? 0 : 1,
                "realName", u.real_name != null ? 1 : 0, "passWord", u.pay_pass != null ? 1 : 0);
        Map<String, Object> userInfo = map("balance", String.valueOf(u.balance), "user_level", u.user_level,
                "bus_info", busInfo, "bind_list", bindList);
        return lh(0, "ok", map("user_info", userInfo, "slide", slides(r, "banner"), "hot", hot(r)));
    }

    /** getHomeData: today's paid total and count, the merchant's keys and today's payments. */
    private static Reply homeData(Req r) {
        User u = r.vUser();
        List<Trade> today = r.state.paidToday(u);
        List<Map<String, Object>> pays = today.stream()
                .map(t -> map("pay_type", t.channel_type, "total_fee", t.total_fee, "bus_no", u.user_id))
                .collect(Collectors.toList());
        long paid = r.state.trades(u).stream().filter(t -> t.trade_status == State.PAID).count();
        return v("000000", "ok", map("bus_info", map("bus_no", u.user_id, "sign_key", u.sign_key),
                "default_machine", u.device_no, "total_fee", State.sum(today), "total_count", String.valueOf(today.size()),
                "bus_total_count", paid, "pays", pays));
    }

    /** getPay_last: the newest trade, whatever its status. */
    private static Reply lastTrade(Req r) {
        List<Trade> ts = r.state.trades(r.vUser());
        if (ts.isEmpty()) return v("100001", "暂无交易", null);
        Trade t = ts.get(0);
        return v("000000", "ok", map("id", t.id, "time", time(t.time), "goods_name", t.good_name,
                "total_fee", t.total_fee, "status", t.trade_status));
    }

    /** getPayDetail: the two newest paid trades (time in seconds). */
    private static Reply twoTrades(Req r) {
        List<Map<String, Object>> list = r.state.trades(r.vUser()).stream().filter(t -> t.trade_status == State.PAID)
                .limit(2).map(t -> map("time", t.time, "total_fee", t.total_fee, "status", t.trade_status))
                .collect(Collectors.toList());
        return v("000000", "ok", list);
    }

    /** FragmentMy: today's paid count and total (the app reads the key "today_toal_fee"), the name. */
    private static Reply accountInfo(Req r) {
        User u = r.vUser();
        List<Trade> today = r.state.paidToday(u);
        return v("000000", "ok", map("today_trade_count", String.valueOf(today.size()),
                "today_toal_fee", String.format("%.2f", State.sum(today)), "username", u.nickname,
                "bus_info", map("bus_name", u.bus_name, "bus_no", u.user_id)));
    }

    /** The web page a slide or hot entry opens; /page/invite the promotion page of an invite code (WebLoadActivity). */
    private static Reply page(Req r) {
        String code = r.get("invite_code");
        if (r.path.equals("/page/invite") && code != null && !code.isEmpty()) {
            return html("邀请您开通惠友商户", "邀请码：" + code);
        }
        String title = r.state.slides.stream().filter(s -> r.path.equals(s.url)).map(s -> s.title).findFirst()
                .orElse(r.state.hot.stream().filter(h -> r.path.equals(h.url)).map(h -> h.title).findFirst().orElse(null));
        if (title == null) return Reply.text(404, "no page " + r.path);
        return html(title, "");
    }

    private static Reply html(String title, String text) {
        return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
