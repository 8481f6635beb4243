// Stand-in backend (see StubServer): accounts. Password and WeChat login, the follow-up login calls (user card,
// userLogin, chat token), SMS codes, registration, password reset and WeChat binding.
package stub.server;

import static stub.server.StubServer.lh;
import static stub.server.StubServer.map;
import static stub.server.StubServer.v;

import java.util.Map;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.State.User;

final class AccountRoutes {
    static void register(StubServer s) {
        s.route("POST", "/api/user/login", AccountRoutes::login);
        s.route("POST", "/api/user/weChatOAuth", AccountRoutes::weChatLogin);
        s.route("POST", "/api/user/userLogin", AccountRoutes::userLogin);
        s.route("GET", "/api/user/userNameCard", AccountRoutes::card);
        s.route("POST", "/api/chat/getTokenV2", AccountRoutes::chatToken);
        s.route("GET", "/chat/connect", AccountRoutes::chatConnect);
        s.route("GET", "/api/user/sendSms", r -> {
            sms(r, true);
            return lh(0, "发送成功", null);
        });
        s.route("GET", "/v1/token/verify", r -> {
            sms(r, false);
            return v("000000", "发送成功", null);
        });
        s.route("POST", "/api/user/register", AccountRoutes::register);
        s.route("POST", "/api/user/forget", r -> {
            reset(r, r.get("new_pwd"), true);
            return lh(0, "修改成功", null);
        });
        s.route("POST", "/v1/token/forget", r -> {
            reset(r, r.get("password"), false);
            return v("000000", "修改成功", null);
        });
        s.route("POST", "/api/user/bindWechat", r -> {
            bindWechat(r, r.lhUser(), r.get("union_id"), r.get("open_id"), true);
            return lh(0, "绑定成功", null);
        });
        s.route("PUT", "/v1/business/bind-wechat", r -> {
            bindWechat(r, r.vUser(), r.get("unionid"), null, false);
            return v("000000", "绑定成功", null);
        });
        s.route("GET", "/v1/business/query-wechat-bind", r ->
                v("000000", "ok", map("isBind", r.vUser().union_id != null ? "Y" : "N")));
    }

    /** A failure in the family's code type: 1 for /api/..., "100001" for /v1|/v2. */
    private static Fail fail(boolean lh, String msg) {
        return new Fail(lh ? lh(1, msg, null) : v("100001", msg, null));
    }

    /** What LoginActivity stores after a login: a new session and chat token. */
    private static Map<String, Object> session(Req r, User u) {
        return map("access_token", r.state.newSession(u), "user_id", u.user_id, "bus_no", u.user_id,
                "user_nickname", u.nickname, "rong_cloud_token", r.state.newChatToken(u));
    }

    private static Reply login(Req r) {
        User u = r.state.byMobile(r.get("mobile"));
        if (u == null || !u.password.equals(r.get("password"))) return lh(1, "账号或密码错误", null);
        return lh(0, "登录成功", session(r, u));
    }

    /** A WeChat identity bound to an account logs in (result "T"); an unknown one gets result "F" (register). */
    private static Reply weChatLogin(Req r) {
        String unionId = r.get("union_id");
        if (unionId == null || unionId.isEmpty()) return lh(1, "微信授权失败", null);
        User u = r.state.byUnionId(unionId);
        if (u == null) return lh(0, "微信未绑定账号", map("result", "F"));
        Map<String, Object> data = session(r, u);
        data.put("result", "T");
        return lh(0, "登录成功", data);
    }

    /** lh_login: the account's sign key (from /v1/index/index) opens the friend features. */
    private static Reply userLogin(Req r) {
        User u = r.lhUser();
        r.own(u);
        String mobile = r.get("user_mobile");
        if (!u.sign_key.equals(r.get("user_key")) || (mobile != null && !mobile.equals(u.mobile))) {
            return lh(1, "登录失败", null);
        }
        return lh(0, "登录成功", map("user_avatar", r.url(u.avatar), "user_setting", u.user_setting));
    }

    /** The token's user's card, or to_user_id's. */
    private static Reply card(Req r) {
        User me = r.lhUser();
        r.own(me);
        String other = r.get("to_user_id");
        User u = other == null ? me : r.state.user(other);
        if (u == null) return lh(1, "用户不存在", null);
        return lh(0, "ok", map("user_id", u.user_id, "user_nickname", u.nickname, "user_avatar", r.url(u.avatar),
                "user_mobile", u.mobile, "user_sex", u.sex, "remark", "", "relation_type", 0, "bukanta", 0, "burangtakan", 0));
    }

    private static Reply chatToken(Req r) {
        User u = r.lhUser();
        r.own(u);
        return lh(0, "ok", map("user_id", u.user_id, "token", r.state.newChatToken(u)));
    }

    /** For the chat stand-in: a chat token's user id, or 401. */
    private static Reply chatConnect(Req r) {
        User u = r.state.chatUser(r.get("token"));
        return u == null ? Reply.text(401, "bad chat token") : Reply.json(map("user_id", u.user_id));
    }

    private static String mobile(Req r, boolean lh) {
        String m = r.get("mobile");
        if (m == null || !m.matches("1\\d{10}")) throw fail(lh, "手机号码不正确");
        return m;
    }

    private static void sms(Req r, boolean lh) {
        r.state.sendSms(mobile(r, lh));
    }

    private static Reply register(Req r) {
        String m = mobile(r, true);
        String pwd = r.get("password");
        if (r.state.byMobile(m) != null) return lh(1, "该手机号已注册", null);
        if (pwd == null || pwd.isEmpty()) return lh(1, "密码不能为空", null);
        if (!r.state.useSms(m, r.get("verify"))) return lh(1, "验证码错误", null);
        return lh(0, "注册成功", map("user_id", r.state.addUser(m, pwd).user_id));
    }

    private static void reset(Req r, String pwd, boolean lh) {
        User u = r.state.byMobile(mobile(r, lh));
        if (u == null) throw fail(lh, "该手机号未注册");
        if (pwd == null || pwd.isEmpty()) throw fail(lh, "密码不能为空");
        if (!r.state.useSms(u.mobile, r.get("verify"))) throw fail(lh, "验证码错误");
        u.password = pwd;
    }

    private static void bindWechat(Req r, User u, String unionId, String openId, boolean lh) {
        if (unionId == null || unionId.isEmpty()) throw fail(lh, "微信授权失败");
        User other = r.state.byUnionId(unionId);
        if (other != null && other != u) throw fail(lh, "该微信已绑定其他账号");
        u.union_id = unionId;
        if (openId != null) u.open_id = openId;
    }
}
