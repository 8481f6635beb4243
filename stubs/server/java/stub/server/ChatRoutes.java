// Stand-in backend (see StubServer): chat. Groups and their members (info, rename, quit, dismiss), red packets to a
// group or a user (publish, status, grab, detail; they expire after a day), transfers (send, detail, collect; back to
// the sender after a day), the new-friends list, friends and the contacts lookup by mobile number (friendships and
// requests themselves are MomentsRoutes'). Groups start from seed-chat.json.
// Money moves through WalletRoutes.record (the balance and its fund record).
package stub.server;

import static stub.server.StubServer.lh;
import static stub.server.StubServer.map;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stub.server.State.User;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

final class ChatRoutes {
    /** How long a red packet can be grabbed, in seconds. */
    static final long VALID = 86400;
    private static final Random RANDOM = new Random();

    static final class Group {
        String id, name, desc = "", avatar = "", owner;
        List<String> members = new ArrayList<>();
    }

    static final class Grab {
        String user_id;
        long money, time;
    }

    static final class Packet {
        String out_trade_no, user_id, group_id, to_user_id, remark;
        int packet_type, size;
        long money, remain_money, time;
        boolean refunded;
        List<Grab> grabs = new ArrayList<>();
    }

    static final class Transfer {
        String out_trade_no, user_id, collect_user_id;
        long amount, time, collect_time, refund_time;
        int status;
    }

    static final class Data {
        List<Group> groups = new ArrayList<>();
        final transient Map<String, Packet> packets = new LinkedHashMap<>();
        final transient Map<String, Transfer> transfers = new LinkedHashMap<>();
    }

    static void register(StubServer s) {
        s.route("GET", "/api/chat/groupList", ChatRoutes::groupList);
        s.route("POST", "/api/chat/groupInfoPage", ChatRoutes::groupInfo);
        s.route("POST", "/api/chat/queryUser", ChatRoutes::groupMembers);
        s.route("POST", "/api/chat/update", ChatRoutes::rename);
        s.route("POST", "/api/chat/quit", ChatRoutes::quit);
        s.route("POST", "/api/chat/dismiss", ChatRoutes::dismiss);
        s.route("POST", "/api/chat/publishGroupRedPacket", r -> publish(r, true));
        s.route("POST", "/api/chat/publishPrivateRedPacket", r -> publish(r, false));
        s.route("GET", "/api/chat/getGrabStatus", ChatRoutes::grabStatus);
        s.route("POST", "/api/chat/grabRedPacket", ChatRoutes::grab);
        s.route("GET", "/api/chat/getRedPacketInfo", ChatRoutes::packetInfo);
        s.route("POST", "/api/chat/transfer", ChatRoutes::transfer);
        s.route("GET", "/api/chat/transferDetail", ChatRoutes::transferDetail);
        s.route("POST", "/api/chat/collect", ChatRoutes::collect);
        s.route("GET", "/api/user/relationList", ChatRoutes::relationList);
        s.route("GET", "/api/user/friendList", ChatRoutes::friendList);
        s.route("GET", "/api/user/mailList", ChatRoutes::mailList);
    }

    static Data data(State state) {
        return (Data) state.area.computeIfAbsent(ChatRoutes.class, k -> {
            try (Reader in = new InputStreamReader(ChatRoutes.class.getResourceAsStream("/seed-chat.json"), StandardCharsets.UTF_8)) {
                return StubServer.GSON.fromJson(in, Data.class);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The token's user, who must be the user_id the call names. */
    private static User me(Req r) {
        User u = r.lhUser();
        r.own(u);
        return u;
    }

    private static Fail fail(String msg) {
        return new Fail(lh(1, msg, null));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String tradeNo(String prefix) {
        return prefix + System.currentTimeMillis() + State.random(6);
    }

    private static Map<String, Object> person(Req r, User u) {
        return map("user_id", u.user_id, "user_nickname", u.nickname, "user_avatar", r.url(u.avatar));
    }

    // ---- groups ----

    /** A group me is a member of. */
    private static Group group(Req r, User me) {
        return group(r, me, r.get("group_id"));
    }

    private static Group group(Req r, User me, String id) {
        Group g = data(r.state).groups.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (g == null) throw fail("群组不存在");
        if (!g.members.contains(me.user_id)) throw fail("你不是该群成员");
        return g;
    }

    private static Reply groupList(Req r) {
        User me = me(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Group g : data(r.state).groups) {
            if (g.members.contains(me.user_id)) items.add(map("group_id", g.id, "group_name", g.name,
                    "group_desc", g.desc, "group_avatar", r.url(g.avatar), "user_id", g.owner));
        }
        return lh(0, "ok", map("items", items));
    }

    private static Reply groupInfo(Req r) {
        Group g = group(r, me(r));
        return lh(0, "ok", map("user_id", g.owner, "group_name", g.name, "group_desc", g.desc, "group_avatar", r.url(g.avatar)));
    }

    private static Reply groupMembers(Req r) {
        Group g = group(r, me(r));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : g.members) {
            User u = r.state.user(id);
            if (u != null) list.add(person(r, u));
        }
        return lh(0, "ok", list);
    }

    private static Reply rename(Req r) {
        Group g = group(r, me(r));
        String name = r.get("group_name");
        if (name == null || name.trim().isEmpty()) return lh(1, "群名称不能为空", null);
        g.name = name.trim();
        String avatar = r.get("group_avatar");
        if (avatar != null) g.avatar = avatar;
        return lh(0, "修改成功", map("group_id", g.id));
    }

    private static Reply quit(Req r) {
        User me = me(r);
        Group g = group(r, me);
        if (g.owner.equals(me.user_id)) return lh(1, "群主不能退出，请解散该群", null);
        g.members.remove(me.user_id);
        return lh(0, "已退出群聊", map("group_id", g.id));
    }

    private static Reply dismiss(Req r) {
        User me = me(r);
        Group g = group(r, me);
        if (!g.owner.equals(me.user_id)) return lh(1, "只有群主可以解散该群", null);
        data(r.state).groups.remove(g);
        return lh(0, "群聊已解散", map("group_id", g.id));
    }

    // ---- money ----

    private static Reply publish(Req r, boolean toGroup) {
        User me = me(r);
        Packet p = new Packet();
        p.user_id = me.user_id;
        p.remark = r.get("packet_remark");
        long money = WalletRoutes.fen(r.get("money"));
        if (toGroup) {
            p.group_id = group(r, me, r.get("to_group_id")).id;
            try {
                p.size = Integer.parseInt(r.get("size"));
            } catch (RuntimeException e) {
                p.size = 0;
            }
            if (p.size < 1 || p.size > 100) return lh(1, "红包个数应为1-100个", null);
            p.packet_type = "1".equals(r.get("packet_type")) ? 1 : 0;
            // a fixed packet names the amount of each share, a lucky one the total
            p.money = p.packet_type == 1 ? money * p.size : money;
            if (p.money < p.size) return lh(1, "单个红包金额不能小于0.01元", null);
        } else {
            User to = r.state.user(r.get("to_user_id"));
            if (to == null || to == me) return lh(1, "收红包的用户不存在", null);
            p.to_user_id = to.user_id;
            p.size = 1;
            p.money = money;
        }
        WalletRoutes.payPass(me, r.get("pay_pass"));
        WalletRoutes.record(r.state, me, WalletRoutes.SEND_PACKET, -p.money);
        p.remain_money = p.money;
        p.time = now();
        p.out_trade_no = tradeNo("RP");
        data(r.state).packets.put(p.out_trade_no, p);
        return lh(0, "发送成功", map("pay_code", "balance", "out_trade_no", p.out_trade_no));
    }

    /** A packet me may see: its sender, its group's members or its receiver; what is left a day later goes back. */
    private static Packet packet(Req r, User me) {
        Packet p = data(r.state).packets.get(r.get("out_trade_no"));
        if (p == null) throw fail("红包不存在");
        boolean mine = p.user_id.equals(me.user_id) || me.user_id.equals(p.to_user_id) || p.group_id != null
                && data(r.state).groups.stream().anyMatch(g -> g.id.equals(p.group_id) && g.members.contains(me.user_id));
        if (!mine) throw fail("无权查看该红包");
        if (!p.refunded && p.remain_money > 0 && now() > p.time + VALID) {
            p.refunded = true;
            WalletRoutes.record(r.state, r.state.user(p.user_id), WalletRoutes.SEND_PACKET, p.remain_money);
        }
        return p;
    }

    private static Grab grabOf(Packet p, User u) {
        return p.grabs.stream().filter(g -> g.user_id.equals(u.user_id)).findFirst().orElse(null);
    }

    /** "0" can be grabbed, "1" me has grabbed it, "2" expired, "3" all grabbed. */
    private static String status(Packet p, User me) {
        if (grabOf(p, me) != null) return "1";
        if (p.grabs.size() == p.size) return "3";
        if (now() > p.time + VALID) return "2";
        return "0";
    }

    private static Reply grabStatus(Req r) {
        User me = me(r);
        Packet p = packet(r, me);
        return lh(0, "ok", map("status", status(p, me), "money", p.money, "user_id", p.user_id));
    }

    private static Reply grab(Req r) {
        User me = me(r);
        Packet p = packet(r, me);
        if (p.to_user_id != null && !p.to_user_id.equals(me.user_id)) return lh(1, "该红包只能由对方领取", null);
        switch (status(p, me)) {
            case "1":
                return lh(1, "你已领取过该红包", null);
            case "2":
                return lh(1, "该红包已过期", null);
            case "3":
                return lh(1, "该红包已抢完", null);
        }
        int left = p.size - p.grabs.size();
        long share;
        if (left == 1) {
            share = p.remain_money;
        } else if (p.packet_type == 1) {
            share = p.money / p.size;
        } else {
            // lucky: at least 1 fen, at most twice the mean of what is left, leaving 1 fen for each share after it
            long max = Math.min(p.remain_money / left * 2, p.remain_money - (left - 1));
            share = 1 + (max > 1 ? RANDOM.nextInt((int) (max - 1)) : 0);
        }
        Grab g = new Grab();
        g.user_id = me.user_id;
        g.money = share;
        g.time = now();
        p.grabs.add(g);
        p.remain_money -= share;
        WalletRoutes.record(r.state, me, WalletRoutes.GRAB_PACKET, share);
        return lh(0, "领取成功", map("money", share));
    }

    private static Reply packetInfo(Req r) {
        User me = me(r);
        Packet p = packet(r, me);
        long best = p.grabs.size() == p.size && p.packet_type == 0 && p.size > 1
                ? p.grabs.stream().mapToLong(g -> g.money).max().orElse(-1) : -1;
        List<Map<String, Object>> users = new ArrayList<>();
        for (Grab g : p.grabs) {
            Map<String, Object> u = person(r, r.state.user(g.user_id));
            u.put("money", g.money);
            u.put("create_time", g.time);
            u.put("is_lucky", g.money == best ? 1 : 0);
            users.add(u);
        }
        boolean expired = now() > p.time + VALID;
        Map<String, Object> packet = map("user_id", p.user_id, "pay_method", "balance", "packet_type", p.packet_type,
                "size", p.size, "remain_size", p.size - p.grabs.size(), "money", p.money, "remain_money", p.remain_money,
                "out_trade_no", p.out_trade_no, "create_time", p.time, "valid_time", VALID,
                "status", p.grabs.size() == p.size ? 1 : expired ? 2 : 0, "packet_remark", p.remark);
        return lh(0, "ok", map("red_packet", packet, "users", users));
    }

    // ---- transfers ----

    private static Reply transfer(Req r) {
        User me = me(r);
        User to = r.state.user(r.get("collect_user_id"));
        if (to == null || to == me) return lh(1, "收款用户不存在", null);
        Transfer t = new Transfer();
        t.amount = WalletRoutes.fen(r.get("order_amount"));
        WalletRoutes.payPass(me, r.get("pay_pass"));
        WalletRoutes.record(r.state, me, WalletRoutes.TRANSFER, -t.amount);
        t.user_id = me.user_id;
        t.collect_user_id = to.user_id;
        t.time = now();
        t.out_trade_no = tradeNo("TR");
        data(r.state).transfers.put(t.out_trade_no, t);
        return lh(0, "转账成功", map("pay_code", "balance", "out_trade_no", t.out_trade_no));
    }

    /** A transfer me sent or receives; one left uncollected for a day goes back to its sender. */
    private static Transfer transferOf(Req r, User me) {
        Transfer t = data(r.state).transfers.get(r.get("out_trade_no"));
        if (t == null || !me.user_id.equals(t.user_id) && !me.user_id.equals(t.collect_user_id)) throw fail("转账不存在");
        if (t.status == 0 && now() > t.time + VALID) {
            t.status = 2;
            t.refund_time = now();
            WalletRoutes.record(r.state, r.state.user(t.user_id), WalletRoutes.TRANSFER, t.amount);
        }
        return t;
    }

    private static Reply transferDetail(Req r) {
        Transfer t = transferOf(r, me(r));
        return lh(0, "ok", map("transfer_status", t.status, "user_id", t.user_id, "collect_user_id", t.collect_user_id,
                "collect_user_name", r.state.user(t.collect_user_id).nickname, "order_amount", t.amount,
                "transfer_time", t.time, "collect_time", t.collect_time, "refund_time", t.refund_time));
    }

    private static Reply collect(Req r) {
        User me = me(r);
        Transfer t = transferOf(r, me);
        if (!me.user_id.equals(t.collect_user_id)) return lh(1, "只有收款人可以收钱", null);
        if (t.status == 1) return lh(1, "已收钱", null);
        if (t.status == 2) return lh(1, "该转账已退回", null);
        t.status = 1;
        t.collect_time = now();
        WalletRoutes.record(r.state, me, WalletRoutes.COLLECT, t.amount);
        return lh(0, "收钱成功", map("collect_time", t.collect_time, "transfer_time", t.time, "order_amount", t.amount));
    }

    // ---- friends (kept by MomentsRoutes: friendships and pending requests) ----

    /** How user me stands with other: 10 I asked, 11 I was asked, 20 friends, 0 none. */
    static int relationType(State state, String me, String other) {
        MomentsRoutes.Data d = MomentsRoutes.data(state);
        if (MomentsRoutes.friend(d, me, other) != null) return 20;
        for (Map<String, String> i : d.invites) {
            if (i.get("from").equals(me) && i.get("to").equals(other)) return 10;
            if (i.get("from").equals(other) && i.get("to").equals(me)) return 11;
        }
        return 0;
    }

    /** The new-friends list: the requests me sent or got, then me's friends. */
    private static Reply relationList(Req r) {
        User me = me(r);
        MomentsRoutes.Data d = MomentsRoutes.data(r.state);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> i : d.invites) {
            boolean sent = i.get("from").equals(me.user_id);
            User other = sent || i.get("to").equals(me.user_id) ? r.state.user(sent ? i.get("to") : i.get("from")) : null;
            if (other != null) list.add(map("relation_type", sent ? 10 : 11, "remark", i.get("content"), "update_time", 0,
                    "user", person(r, other)));
        }
        for (User other : r.state.users) {
            MomentsRoutes.Friend f = MomentsRoutes.friend(d, me.user_id, other.user_id);
            if (f != null) list.add(map("relation_type", 20, "remark", f.remark, "update_time", 0, "user", person(r, other)));
        }
        return lh(0, "ok", map("list", list));
    }

    private static Reply friendList(Req r) {
        User me = me(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : r.state.users) {
            if (MomentsRoutes.friend(MomentsRoutes.data(r.state), me.user_id, u.user_id) != null) {
                Map<String, Object> friend = person(r, u);
                friend.put("user_mobile", u.mobile);
                list.add(friend);
            }
        }
        return lh(0, "ok", map("list", list));
    }

    /** The users among the given mobile numbers (digits only, without +86), with their relation to me. */
    private static Reply mailList(Req r) {
        User me = me(r);
        List<String> numbers = new ArrayList<>();
        for (String n : r.all("mail_numbers")) {
            String digits = n.replaceAll("\\D", "");
            numbers.add(digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : r.state.users) {
            if (u != me && numbers.contains(u.mobile)) {
                Map<String, Object> contact = person(r, u);
                contact.put("user_mobile", u.mobile);
                contact.put("relation_type", relationType(r.state, me.user_id, u.user_id));
                list.add(contact);
            }
        }
        return lh(0, "ok", map("list", list));
    }
}
