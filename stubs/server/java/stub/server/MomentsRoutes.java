// Stand-in backend (see StubServer): moments. Posts with pictures, likes, comments and reports; friends, with the
// remark and the two view permissions each side sets; each user's nickname, avatar and cover; friend requests and
// the user card. Starts from seed-moments.json; a post is seen by its author and by friends whom neither side has
// shut out (notViewCircle / notAllowViewMyCircle).
package stub.server;

import static stub.server.StubServer.lh;
import static stub.server.StubServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.State.User;

public final class MomentsRoutes {
    static final class Post {
        long circle_id, create_time;
        int min_ago;
        String user_id, text = "";
        List<String> images = new ArrayList<>(), likes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        long comment_id, create_time;
        String user_id, to_user_id, content;
    }

    /** What a user has set about one friend. */
    static final class Friend {
        String remark = "";
        /** 1: this friend may not see my posts (notAllowViewMyCircle) */
        int not_allow;
        /** 1: I don't see this friend's posts (notViewCircle) */
        int not_view;
    }

    static final class Data {
        List<Post> posts = new ArrayList<>();
        /** user id -> cover (bucket key or URL) */
        Map<String, String> covers = new HashMap<>();
        String default_cover;
        List<List<String>> friendships = new ArrayList<>();
        Map<String, String> images = new HashMap<>();
        /** user id -> friend id -> what the user set about the friend; friends have an entry on both sides */
        final transient Map<String, Map<String, Friend>> friends = new HashMap<>();
        /** pending friend requests: from, to, content */
        final transient List<Map<String, String>> invites = new ArrayList<>();
        final transient List<Map<String, String>> reports = new ArrayList<>();
        transient long lastId;
    }

    static void register(StubServer s) {
        s.route("GET", "/api/find/circleList", MomentsRoutes::feed);
        s.route("GET", "/api/find/circleInfo", MomentsRoutes::info);
        s.route("GET", "/api/user/friendAlbum", MomentsRoutes::album);
        s.route("POST", "/api/find/addCircle", MomentsRoutes::publish);
        s.route("POST", "/api/find/newaddCircle", MomentsRoutes::publish);
        s.route("POST", "/api/find/delCircle", MomentsRoutes::delCircle);
        s.route("POST", "/api/find/addDelCircleLike", MomentsRoutes::like);
        s.route("POST", "/api/find/addComment", MomentsRoutes::comment);
        s.route("POST", "/api/find/delComment", MomentsRoutes::delComment);
        s.route("POST", "/api/find/addReport", MomentsRoutes::report);
        // replaces AccountRoutes' card (registered before this class): the same fields plus the friendship
        s.route("GET", "/api/user/userNameCard", MomentsRoutes::card);
        s.route("POST", "/api/user/editUserInfo", MomentsRoutes::edit);
        s.route("POST", "/api/user/setUserRemark", r -> {
            friendOf(r).remark = r.get("remark") == null ? "" : r.get("remark").trim();
            return lh(0, "修改成功", null);
        });
        s.route("POST", "/api/user/notAllowViewMyCircle", r -> {
            friendOf(r).not_allow = flag(r);
            return lh(0, "设置成功", null);
        });
        s.route("POST", "/api/user/notViewCircle", r -> {
            friendOf(r).not_view = flag(r);
            return lh(0, "设置成功", null);
        });
        s.route("POST", "/api/user/changeFriendRelation", MomentsRoutes::relation);
        s.route("POST", "/api/chat/publishInvite", MomentsRoutes::invite);
    }

    /** This server's moments state, made from the seed on first use. */
    static Data data(State s) {
        return (Data) s.area.computeIfAbsent(MomentsRoutes.class, k -> load(s));
    }

    private static Data load(State s) {
        Data d;
        try (Reader in = new InputStreamReader(MomentsRoutes.class.getResourceAsStream("/seed-moments.json"), StandardCharsets.UTF_8)) {
            d = StubServer.GSON.fromJson(in, Data.class);
            for (Map.Entry<String, String> e : d.images.entrySet()) {
                BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, Color.decode(e.getValue()).getRGB());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                s.objects.put("/" + State.BUCKET + "/" + e.getKey(), new State.Stored("image/png", out.toByteArray()));
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        long now = System.currentTimeMillis() / 1000;
        for (List<String> pair : d.friendships) befriend(d, pair.get(0), pair.get(1));
        // one numbering for posts and comments, so a comment id never equals a post id
        for (Post p : d.posts) {
            p.circle_id = ++d.lastId;
            p.create_time = now - p.min_ago * 60L;
            for (Comment c : p.comments) {
                c.comment_id = ++d.lastId;
                c.create_time = p.create_time + 60;
            }
        }
        return d;
    }

    /** The reports made on this server (user_id, circle_id, reason), for tests. */
    public static List<Map<String, String>> reports(State s) {
        return data(s).reports;
    }

    static void befriend(Data d, String a, String b) {
        d.friends.computeIfAbsent(a, k -> new HashMap<>()).putIfAbsent(b, new Friend());
        d.friends.computeIfAbsent(b, k -> new HashMap<>()).putIfAbsent(a, new Friend());
    }

    /** What a set about b, or null when they are not friends. */
    static Friend friend(Data d, String a, String b) {
        Map<String, Friend> m = d.friends.get(a);
        return m == null ? null : m.get(b);
    }

    private static User me(Req r) {
        User u = r.lhUser();
        r.own(u);
        return u;
    }

    private static boolean sees(Data d, String viewer, Post p) {
        if (p.user_id.equals(viewer)) return true;
        Friend mine = friend(d, viewer, p.user_id);
        return mine != null && mine.not_view == 0 && friend(d, p.user_id, viewer).not_allow == 0;
    }

    /** How viewer sees user id: the remark viewer gave them, else their nickname. */
    private static String name(Req r, Data d, String viewer, String id) {
        Friend f = friend(d, viewer, id);
        if (f != null && !f.remark.isEmpty()) return f.remark;
        User u = r.state.user(id);
        return u == null ? "" : u.nickname;
    }

    private static String avatar(Req r, String id) {
        User u = r.state.user(id);
        return u == null ? "" : r.url(u.avatar);
    }

    private static long num(String id) {
        return id == null ? 0 : Long.parseLong(id);
    }

    private static Map<String, Object> item(Req r, Data d, String viewer, Post p) {
        return map("circle_id", p.circle_id, "user_id", num(p.user_id), "create_time", p.create_time,
                "user_nickname", name(r, d, viewer, p.user_id), "user_avatar", avatar(r, p.user_id),
                "content", map("text", p.text, "image", p.images.stream().map(i -> map("url", r.url(i))).collect(Collectors.toList())),
                "counts", p.likes.stream().map(id -> map("user_id", num(id), "user_nickname", name(r, d, viewer, id),
                        "user_avatar", avatar(r, id))).collect(Collectors.toList()),
                "comments", p.comments.stream().map(c -> map("comment_id", c.comment_id, "user_id", num(c.user_id),
                        "user_nickname", name(r, d, viewer, c.user_id), "user_avatar", avatar(r, c.user_id),
                        "to_user_id", num(c.to_user_id), "to_user_nickname", c.to_user_id == null ? null : name(r, d, viewer, c.to_user_id),
                        "content", c.content, "create_time", c.create_time)).collect(Collectors.toList()));
    }

    /** posts (newest first) as one page of the list answer, with the page owner's name, avatar and cover */
    private static Reply page(Req r, Data d, User viewer, User owner, List<Post> posts) {
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        int size = r.get("size") == null ? 10 : Integer.parseInt(r.get("size"));
        List<Map<String, Object>> items = posts.stream().sorted((a, b) -> Long.compare(b.create_time, a.create_time))
                .skip((long) (page - 1) * size).limit(size).map(p -> item(r, d, viewer.user_id, p)).collect(Collectors.toList());
        return lh(0, "ok", map("page", page, "size", size, "count", posts.size(),
                "user_nickname", name(r, d, viewer.user_id, owner.user_id), "user_avatar", r.url(owner.avatar),
                "user_bg", r.url(d.covers.getOrDefault(owner.user_id, d.default_cover)), "items", items));
    }

    private static Reply feed(Req r) {
        User u = me(r);
        Data d = data(r.state);
        return page(r, d, u, u, d.posts.stream().filter(p -> sees(d, u.user_id, p)).collect(Collectors.toList()));
    }

    private static Reply album(Req r) {
        User u = me(r);
        User owner = r.state.user(r.get("to_user_id"));
        if (owner == null) return lh(1, "用户不存在", null);
        Data d = data(r.state);
        return page(r, d, u, owner, d.posts.stream().filter(p -> p.user_id.equals(owner.user_id) && sees(d, u.user_id, p))
                .collect(Collectors.toList()));
    }

    /** The post named by circle_id that u may see. */
    private static Post post(Req r, Data d, User u) {
        String id = r.get("circle_id");
        Post p = d.posts.stream().filter(x -> String.valueOf(x.circle_id).equals(id)).findFirst().orElse(null);
        if (p == null) throw new Fail(lh(1, "动态不存在", null));
        if (!sees(d, u.user_id, p)) throw new Fail(lh(1, "无权查看该动态", null));
        return p;
    }

    private static Reply info(Req r) {
        User u = me(r);
        Data d = data(r.state);
        return lh(0, "ok", item(r, d, u.user_id, post(r, d, u)));
    }

    /** Whether url names an object this server stores (an uploaded or seeded image). */
    private static boolean stored(Req r, String url) {
        try {
            return r.state.objects.containsKey(URI.create(url).getPath());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** addCircle / newaddCircle: text and "image", a JSON list of {"url": ...} of uploaded pictures. */
    private static Reply publish(Req r) {
        User u = me(r);
        Data d = data(r.state);
        Post p = new Post();
        p.user_id = u.user_id;
        p.text = r.get("text") == null ? "" : r.get("text").trim();
        String image = r.get("image");
        if (image != null && !image.isEmpty()) {
            JsonArray list = JsonParser.parseString(image).getAsJsonArray();
            for (JsonElement e : list) {
                String url = e.getAsJsonObject().get("url").getAsString();
                if (!stored(r, url)) return lh(1, "图片未上传", null);
                p.images.add(url);
            }
        }
        if (p.text.isEmpty() && p.images.isEmpty()) return lh(1, "内容不能为空", null);
        p.circle_id = ++d.lastId;
        p.create_time = System.currentTimeMillis() / 1000;
        d.posts.add(p);
        return lh(0, "发表成功", map("circle_id", p.circle_id));
    }

    private static Reply delCircle(Req r) {
        User u = me(r);
        Data d = data(r.state);
        Post p = post(r, d, u);
        if (!p.user_id.equals(u.user_id)) return lh(1, "只能删除自己的动态", null);
        d.posts.remove(p);
        return lh(0, "删除成功", null);
    }

    /** type 1 likes, 0 takes the like back. */
    private static Reply like(Req r) {
        User u = me(r);
        Post p = post(r, data(r.state), u);
        boolean liked = p.likes.contains(u.user_id);
        if ("1".equals(r.get("type"))) {
            if (liked) return lh(1, "已经赞过了", null);
            p.likes.add(u.user_id);
        } else {
            if (!liked) return lh(1, "还没有赞过", null);
            p.likes.remove(u.user_id);
        }
        return lh(0, "ok", null);
    }

    /** A comment on the post, or with parent_id a reply to that comment's author. */
    private static Reply comment(Req r) {
        User u = me(r);
        Data d = data(r.state);
        Post p = post(r, d, u);
        Comment c = new Comment();
        c.content = r.get("content") == null ? "" : r.get("content").trim();
        if (c.content.isEmpty()) return lh(1, "评论内容不能为空", null);
        String parent = r.get("parent_id");
        if (parent != null) {
            Comment to = p.comments.stream().filter(x -> String.valueOf(x.comment_id).equals(parent)).findFirst().orElse(null);
            if (to == null) return lh(1, "评论不存在", null);
            c.to_user_id = to.user_id;
        }
        c.user_id = u.user_id;
        c.comment_id = ++d.lastId;
        c.create_time = System.currentTimeMillis() / 1000;
        p.comments.add(c);
        return lh(0, "评论成功", map("comment_id", c.comment_id));
    }

    /** One's own comment, or any comment on one's own post. */
    private static Reply delComment(Req r) {
        User u = me(r);
        String id = r.get("comment_id");
        for (Post p : data(r.state).posts) {
            for (Comment c : p.comments) {
                if (!String.valueOf(c.comment_id).equals(id)) continue;
                if (!c.user_id.equals(u.user_id) && !p.user_id.equals(u.user_id)) return lh(1, "只能删除自己的评论", null);
                p.comments.remove(c);
                return lh(0, "删除成功", null);
            }
        }
        return lh(1, "评论不存在", null);
    }

    private static Reply report(Req r) {
        User u = me(r);
        Data d = data(r.state);
        Post p = post(r, d, u);
        String reason = r.get("reason");
        if (reason == null || reason.trim().isEmpty()) return lh(1, "请选择举报原因", null);
        String circle = String.valueOf(p.circle_id);
        if (d.reports.stream().anyMatch(x -> x.get("user_id").equals(u.user_id) && x.get("circle_id").equals(circle))) {
            return lh(1, "已经举报过了", null);
        }
        d.reports.add(Map.of("user_id", u.user_id, "circle_id", circle, "reason", reason.trim()));
        return lh(0, "举报成功", null);
    }

    /** The token's user's card, or to_user_id's as the token's user sees it; album: up to 4 of its newest pictures. */
    private static Reply card(Req r) {
        User me = me(r);
        String other = r.get("to_user_id");
        User u = other == null ? me : r.state.user(other);
        if (u == null) return lh(1, "用户不存在", null);
        Data d = data(r.state);
        Friend f = friend(d, me.user_id, u.user_id);
        List<Map<String, Object>> album = d.posts.stream().filter(p -> p.user_id.equals(u.user_id) && sees(d, me.user_id, p))
                .sorted((a, b) -> Long.compare(b.create_time, a.create_time)).flatMap(p -> p.images.stream())
                .limit(4).map(i -> map("url", r.url(i))).collect(Collectors.toList());
        return lh(0, "ok", map("user_id", u.user_id, "user_nickname", u.nickname, "user_avatar", r.url(u.avatar),
                "user_mobile", u.mobile, "user_sex", u.sex, "remark", f == null ? "" : f.remark,
                "relation_type", f == null ? 0 : 20, "bukanta", f == null ? 0 : f.not_view,
                "burangtakan", f == null ? 0 : f.not_allow, "album", album));
    }

    /** editUserInfo: whichever of user_nickname, user_avatar, user_bg (uploaded pictures) and pay_pass is sent. */
    private static Reply edit(Req r) {
        User u = me(r);
        String nickname = r.get("user_nickname"), avatar = r.get("user_avatar"), bg = r.get("user_bg"), pass = r.get("pay_pass");
        if (nickname == null && avatar == null && bg == null && pass == null) return lh(1, "没有要修改的内容", null);
        if (nickname != null && (nickname.trim().isEmpty() || nickname.trim().length() > 16)) return lh(1, "昵称应为1-16个字", null);
        if ((avatar != null && !stored(r, avatar)) || (bg != null && !stored(r, bg))) return lh(1, "图片未上传", null);
        if (pass != null && !pass.matches("\\d{6}")) return lh(1, "支付密码应为6位数字", null);
        if (nickname != null) u.nickname = nickname.trim();
        if (avatar != null) u.avatar = avatar;
        if (bg != null) data(r.state).covers.put(u.user_id, bg);
        if (pass != null) u.pay_pass = pass;
        return lh(0, "修改成功", null);
    }

    /** What the token's user set about friend_id, who must be a friend. */
    private static Friend friendOf(Req r) {
        User u = me(r);
        User other = r.state.user(r.get("friend_id"));
        Friend f = other == null ? null : friend(data(r.state), u.user_id, other.user_id);
        if (f == null) throw new Fail(lh(1, "对方不是你的好友", null));
        return f;
    }

    private static int flag(Req r) {
        return "1".equals(r.get("type")) ? 1 : 0;
    }

    /** relation_type 30 ends a friendship (both sides); 20 accepts friend_id's pending request. */
    private static Reply relation(Req r) {
        User u = me(r);
        Data d = data(r.state);
        User other = r.state.user(r.get("friend_id"));
        if (other == null) return lh(1, "用户不存在", null);
        if ("30".equals(r.get("relation_type"))) {
            if (friend(d, u.user_id, other.user_id) == null) return lh(1, "对方不是你的好友", null);
            d.friends.get(u.user_id).remove(other.user_id);
            d.friends.get(other.user_id).remove(u.user_id);
            return lh(0, "已删除", null);
        }
        if ("20".equals(r.get("relation_type"))) {
            if (!d.invites.removeIf(i -> i.get("from").equals(other.user_id) && i.get("to").equals(u.user_id))) {
                return lh(1, "没有该好友请求", null);
            }
            befriend(d, u.user_id, other.user_id);
            return lh(0, "已添加", null);
        }
        return lh(1, "不支持的操作", null);
    }

    /** A friend request from from_user_id (the token's user) to to_user_id; a newer one replaces the older. */
    private static Reply invite(Req r) {
        User u = r.lhUser();
        if (!u.is(r.get("from_user_id"))) return lh(1, "用户不匹配", null);
        User to = r.state.user(r.get("to_user_id"));
        if (to == null || to == u) return lh(1, "用户不存在", null);
        Data d = data(r.state);
        if (friend(d, u.user_id, to.user_id) != null) return lh(1, "对方已经是你的好友", null);
        d.invites.removeIf(i -> i.get("from").equals(u.user_id) && i.get("to").equals(to.user_id));
        String content = r.get("content") == null ? "" : r.get("content");
        d.invites.add(Map.of("from", u.user_id, "to", to.user_id, "content", content));
        return lh(0, "已发送", null);
    }
}
