// Stand-in backend (see StubServer): the wallet. Balance (User.balance, fen), top-up and withdrawal with the pay
// password, debit cards (User.cards) and finance (credit) cards named by their bank from seed-wallet.json's BIN table,
// real-name verification, changing the pay password (MomentsRoutes' editUserInfo sets it), fund records (each
// movement of a balance), and fast pay: ybPay signs a payment form for the billing gateway, whose stand-in page
// answers unpaid.
package stub.server;

import static stub.server.StubServer.lh;
import static stub.server.StubServer.map;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.State.User;

/** The stand-in server's wallet calls: balance, top-up, withdrawal, bank and credit cards, pay password, fund records, fast pay. */
final class WalletRoutes {
    /** Fund record types (trade_type), as TransactionRecordsListAdapter names them. */
    public static final int RECHARGE = 0, WITHDRAW = 1, TRANSFER = 2, SEND_PACKET = 3, COLLECT = 4, GRAB_PACKET = 5;
    static final int PER_PAGE = 10;

    static final class Bank {
        String bin, bank, type, logo;
    }

    static final class Order {
        String user_id, out_trade_no, title;
        int trade_type, flow_type, refund_status;
        long order_amount, create_time;
        int days_ago;
    }

    /** A fast-pay order waiting for the gateway. */
    static final class PayOrder {
        final Map<String, String> form;
        final String key;

        PayOrder(Map<String, String> form, String key) {
            this.form = form;
            this.key = key;
        }
    }

    /** seed-wallet.json, plus the fast-pay orders made at run time. */
    static final class Data {
        List<Bank> banks = new ArrayList<>();
        Map<String, List<Map<String, String>>> finance_cards = new HashMap<>();
        List<Order> orders = new ArrayList<>();
        transient Map<String, PayOrder> payOrders;
    }

    static void register(StubServer s) {
        s.route("GET", "/api/receipt/queryBalance", r -> {
            User u = user(r);
            return lh(0, "ok", map("balance", u.balance));
        });
        s.route("GET", "/api/receipt/queryVerifyBindStatus", r -> {
            User u = user(r);
            return lh(0, "ok", map("idcard_verify_status", u.real_name != null ? 1 : 0,
                    "bankcard_bind_status", u.cards.isEmpty() ? 0 : 1));
        });
        s.route("POST", "/api/receipt/recharge", WalletRoutes::recharge);
        s.route("GET", "/api/receipt/withdrawPage", WalletRoutes::withdrawPage);
        s.route("POST", "/api/receipt/withdraw", WalletRoutes::withdraw);
        s.route("GET", "/api/receipt/couponBankCardList", r -> lh(0, "ok", map("items", items(r, byId(r).cards))));
        s.route("GET", "/api/receipt/financeBankCardList", r -> lh(0, "ok", map("items", items(r, finance(r, byId(r))))));
        s.route("POST", "/api/receipt/bindBankCardV2", r -> bind(r, byId(r).cards, "储蓄卡"));
        s.route("POST", "/api/receipt/bindFinanceBankCard", r -> bind(r, finance(r, byId(r)), "信用卡"));
        s.route("POST", "/api/receipt/unbindBankCard", WalletRoutes::unbind);
        s.route("POST", "/api/receipt/verifyIdCard", WalletRoutes::verifyIdCard);
        s.route("POST", "/api/user/changePayPass", WalletRoutes::changePayPass);
        s.route("GET", "/api/receipt/queryOrderList", WalletRoutes::orders);
        s.route("POST", "/api/pay/ybPay", WalletRoutes::ybPay);
        s.route("POST", "/pay/gateway", WalletRoutes::gateway);
    }

    static Data data(State s) {
        return (Data) s.area.computeIfAbsent(WalletRoutes.class, k -> load(s));
    }

    private static Data load(State s) {
        Data d;
        try (Reader in = new InputStreamReader(WalletRoutes.class.getResourceAsStream("/seed-wallet.json"), StandardCharsets.UTF_8)) {
            d = StubServer.GSON.fromJson(in, Data.class);
            for (Bank b : d.banks) {
                String key = "/" + State.BUCKET + "/wallet/" + b.logo.substring(1) + ".png";
                s.objects.put(key, new State.Stored("image/png", png(Color.decode(b.logo))));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (Order o : d.orders) {
            o.create_time = LocalDate.now().minusDays(o.days_ago).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 36000;
            o.out_trade_no = State.random(20);
            o.flow_type = o.trade_type == RECHARGE || o.trade_type == COLLECT || o.trade_type == GRAB_PACKET ? 1 : 0;
            o.title = TITLES[o.trade_type];
        }
        d.payOrders = new HashMap<>();
        return d;
    }

    private static final String[] TITLES = {"充值", "提现", "转账", "发红包", "收钱", "收红包"};

    private static byte[] png(Color c) throws Exception {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- for other areas (chat red packets and transfers) ----

    /**
     * Moves fen into (positive) or out of (negative) u's balance and records it as a fund record of tradeType
     * (TRANSFER, SEND_PACKET, COLLECT, GRAB_PACKET, ...). Refuses with code 1 "余额不足" when the balance is short.
     * Returns the record's out_trade_no.
     */
    public static String record(State s, User u, int tradeType, long fen) {
        if (u.balance + fen < 0) throw fail("余额不足");
        u.balance += fen;
        Order o = new Order();
        o.user_id = u.user_id;
        o.out_trade_no = System.currentTimeMillis() + State.random(6);
        o.trade_type = tradeType;
        o.flow_type = fen >= 0 ? 1 : 0;
        o.order_amount = Math.abs(fen);
        o.create_time = System.currentTimeMillis() / 1000;
        o.title = TITLES[tradeType];
        data(s).orders.add(o);
        return o.out_trade_no;
    }

    /** Refuses with code 1 unless pwd is u's pay password. */
    public static void payPass(User u, String pwd) {
        if (u.pay_pass == null) throw fail("请先设置支付密码");
        if (!u.pay_pass.equals(pwd)) throw fail("支付密码错误");
    }

    /** An amount in whole fen ("1250"), at least 1 fen. */
    public static long fen(String amount) {
        try {
            long f = Long.parseLong(amount);
            if (f >= 1) return f;
        } catch (RuntimeException ignored) {
        }
        throw fail("金额不正确");
    }

    static Fail fail(String msg) {
        return new Fail(lh(1, msg, null));
    }

    // ---- accounts ----

    /** The token's user, who must be the user_id named. */
    private static User user(Req r) {
        User u = r.lhUser();
        r.own(u);
        return u;
    }

    /** The card calls send no token: the user_id names the account. */
    private static User byId(Req r) {
        User u = r.state.user(r.get("user_id"));
        if (u == null) throw fail("用户不存在");
        return u;
    }

    // ---- balance ----

    private static Reply recharge(Req r) {
        User u = user(r);
        long fen = fen(r.get("order_amount"));
        payPass(u, r.get("pay_pass"));
        return lh(0, "充值成功", map("out_trade_no", record(r.state, u, RECHARGE, fen)));
    }

    private static Reply withdrawPage(Req r) {
        User u = user(r);
        if (u.cards.isEmpty()) return lh(1, "请先绑定银行卡", null);
        return lh(0, "ok", map("balance", u.balance, "bankcard", items(r, u.cards).get(0)));
    }

    /** The request names no card: the money goes to the account's first (default) card. */
    private static Reply withdraw(Req r) {
        User u = user(r);
        if (u.cards.isEmpty()) return lh(1, "请先绑定银行卡", null);
        long fen = fen(r.get("order_amount"));
        payPass(u, r.get("pay_pass"));
        return lh(0, "提现成功", map("out_trade_no", record(r.state, u, WITHDRAW, -fen)));
    }

    // ---- cards ----

    private static List<Map<String, String>> finance(Req r, User u) {
        return data(r.state).finance_cards.computeIfAbsent(u.user_id, k -> new ArrayList<>());
    }

    private static Bank bank(Req r, String cardNum) {
        return data(r.state).banks.stream().filter(b -> cardNum.startsWith(b.bin)).findFirst().orElse(null);
    }

    private static List<Map<String, Object>> items(Req r, List<Map<String, String>> cards) {
        return cards.stream().map(c -> {
            Bank b = bank(r, c.get("card_num"));
            return map("bank", b.bank, "bankcard", c.get("card_num"), "type", b.type,
                    "logo", r.url("wallet/" + b.logo.substring(1) + ".png"), "real_name", c.get("name"));
        }).collect(Collectors.toList());
    }

    private static Reply bind(Req r, List<Map<String, String>> cards, String type) {
        String name = r.get("name"), num = r.get("card_num");
        if (name == null || name.trim().isEmpty()) return lh(1, "请输入持卡人姓名", null);
        if (num == null || !num.matches("\\d{16,19}")) return lh(1, "银行卡号不正确", null);
        Bank b = bank(r, num);
        if (b == null) return lh(1, "无法识别的银行卡", null);
        if (!b.type.equals(type)) return lh(1, "请绑定" + type, null);
        if (cards.stream().anyMatch(c -> num.equals(c.get("card_num")))) return lh(1, "该卡已绑定", null);
        Map<String, String> card = new LinkedHashMap<>();
        card.put("name", name.trim());
        card.put("card_num", num);
        cards.add(card);
        return lh(0, "绑定成功", null);
    }

    private static Reply unbind(Req r) {
        User u = byId(r);
        String num = r.get("card_num");
        if (u.cards.removeIf(c -> c.get("card_num").equals(num)) || finance(r, u).removeIf(c -> c.get("card_num").equals(num))) {
            return lh(0, "解绑成功", null);
        }
        return lh(1, "银行卡不存在", null);
    }

    // ---- real name, pay password ----

    private static Reply verifyIdCard(Req r) {
        User u = user(r);
        String name = r.get("user_realname"), id = r.get("user_idcard");
        if (name == null || name.trim().isEmpty()) return lh(1, "请输入姓名", null);
        // The check stops at the number's shape (17 digits, then a digit or X) before it stores
        // the name and number. Unlike a real identity verification service, it matches them
        // against no records.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return lh(1, "身份证号码不正确", null);
        u.real_name = name.trim();
        u.id_card = id.toUpperCase();
        return lh(0, "认证成功", null);
    }

    private static Reply changePayPass(Req r) {
        User u = user(r);
        String old = r.get("pay_pass_old"), pwd = r.get("pay_pass_new");
        if (u.pay_pass == null || !u.pay_pass.equals(old)) return lh(1, "原支付密码错误", null);
        if (pwd == null || !pwd.matches("\\d{6}")) return lh(1, "支付密码须为六位数字", null);
        u.pay_pass = pwd;
        return lh(0, "修改成功", null);
    }

    // ---- fund records ----

    /** Newest first, PER_PAGE a page; optional filters: trade_type (-1 all), amounts (fen), start/end day (seconds). */
    private static Reply orders(Req r) {
        User u = user(r);
        String type = r.get("trade_type"), low = r.get("start_amount"), high = r.get("end_amount");
        String from = r.get("start_time"), to = r.get("end_time");
        List<Order> list = data(r.state).orders.stream()
                .filter(o -> o.user_id.equals(u.user_id))
                .filter(o -> type == null || type.equals("-1") || o.trade_type == Integer.parseInt(type))
                .filter(o -> low == null || o.order_amount >= Long.parseLong(low))
                .filter(o -> high == null || o.order_amount <= Long.parseLong(high))
                .filter(o -> from == null || o.create_time >= Long.parseLong(from))
                // the end is a picked day: the whole day counts
                .filter(o -> to == null || o.create_time < Long.parseLong(to) + 86400)
                .sorted((a, b) -> Long.compare(b.create_time, a.create_time))
                .collect(Collectors.toList());
        int page = r.get("page") == null ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        int last = Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE);
        List<Map<String, Object>> rows = list.stream().skip((long) (page - 1) * PER_PAGE).limit(PER_PAGE)
                .map(o -> map("create_time", o.create_time, "title", o.title, "order_amount", o.order_amount,
                        "trade_type", o.trade_type, "flow_type", o.flow_type, "refund_status", o.refund_status,
                        "out_trade_no", o.out_trade_no, "image", ""))
                .collect(Collectors.toList());
        return lh(0, "ok", map("current_page", String.valueOf(page), "last_page", last, "per_page", PER_PAGE,
                "total", list.size(), "data", rows));
    }

    // ---- fast pay ----

    /** The signed form FastPayActivity posts to request_url (the gateway). */
    private static Reply ybPay(Req r) {
        User u = r.state.user(r.get("mch_no"));
        if (u == null) return lh(1, "商户不存在", null);
        long fen = fen(r.get("total_fee"));
        String card = r.get("bank_card");
        if (finance(r, u).stream().noneMatch(c -> c.get("card_num").equals(card))) return lh(1, "请先绑定该信用卡", null);
        Map<String, String> form = new TreeMap<>();
        form.put("payKey", u.user_id);
        form.put("outTradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + State.random(6));
        form.put("orderPrice", String.format("%.2f", fen / 100.0));
        form.put("productType", "1".equals(r.get("is_t0")) ? "T1" : "T0");
        form.put("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        form.put("productName", "快捷支付");
        form.put("orderIp", r.get("spbill_create_ip") == null ? "" : r.get("spbill_create_ip"));
        form.put("returnUrl", r.base() + "/pay/return");
        form.put("notifyUrl", r.base() + "/pay/notify");
        form.put("payBankAccountNo", card);
        form.put("payPhoneNo", u.mobile);
        form.put("remark", "");
        form.put("sign", sign(form, u.sign_key));
        data(r.state).payOrders.put(form.get("outTradeNo"), new PayOrder(form, u.sign_key));
        Map<String, Object> d = new LinkedHashMap<>(form);
        d.put("request_url", r.base() + "/pay/gateway");
        return lh(0, "ok", d);
    }

    /** MD5 over the non-empty fields in name order, then the merchant's key. */
    static String sign(Map<String, String> form, String key) {
        String s = new TreeMap<>(form).entrySet().stream()
                .filter(e -> !e.getKey().equals("sign") && !e.getValue().isEmpty())
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&paySecret=" + key;
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The billing gateway (a plain stand-in): checks the order and its sign, then answers unpaid and returns. */
    private static Reply gateway(Req r) {
        PayOrder o = data(r.state).payOrders.get(r.get("outTradeNo"));
        Map<String, String> form = new TreeMap<>();
        if (o != null) for (String k : o.form.keySet()) form.put(k, r.get(k) == null ? "" : r.get(k));
        String status = "UNPAID", message = "未支付";
        if (o == null) message = "订单不存在";
        else if (!form.equals(o.form) || !sign(form, o.key).equals(r.get("sign"))) message = "签名错误";
        String back = o == null ? "" : o.form.get("returnUrl") + "?outTradeNo=" + o.form.get("outTradeNo")
                + "&status=" + status + "&message=" + URLEncoder.encode(message, StandardCharsets.UTF_8);
        String html = "<html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"2;url=" + back + "\"></head>"
                + "<body><h1>" + message + "</h1><a href=\"" + back + "\">返回商户</a></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
