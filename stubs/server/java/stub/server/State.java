// Stand-in backend (see StubServer): its whole in-memory state. Accounts, trades, slides and the hot list come from
// seed.json on the class path; sessions, chat tokens, SMS codes and stored objects are made while it runs.
package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class State {
    /** The OSS bucket the app uploads to; images are served from /BUCKET/key. */
    public static final String BUCKET = "hypay";
    /** trade_status of a paid trade (Constant.pay_status is one-based: 2 = 支付成功). */
    public static final int PAID = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class User {
        public String user_id, mobile, password, nickname, bus_name = "", user_level = "0", sign_key;
        public String device_no = "", avatar = "", union_id, open_id, real_name, id_card, pay_pass;
        public int sex, fast_pay, mobile_pay;
        /** wallet balance in fen */
        public long balance;
        public Map<String, Integer> user_setting = new LinkedHashMap<>();
        public List<Map<String, String>> cards = new ArrayList<>();

        /** Whether id names this user: a user's merchant number (bus_no) is its user id. */
        public boolean is(String id) {
            return id != null && id.equals(user_id);
        }
    }

    public static final class Trade {
        public String id, user_id, good_name = "", store_name = "", sys_trade_no = "", attach = "";
        public int channel_type, trade_status;
        /** yuan */
        public double total_fee;
        /** epoch seconds; the seed gives days_ago and min_ago instead */
        public long time;
        int days_ago, min_ago;
    }

    public static final class Slide {
        public String type, title, url, image;
    }

    public static final class Hot {
        public String title, desc, cash, url, image;
    }

    public static final class Stored {
        public final String type;
        public final byte[] bytes;

        Stored(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    // seed.json
    public List<User> users = new ArrayList<>();
    public List<Trade> trades = new ArrayList<>();
    public List<Slide> slides = new ArrayList<>();
    public List<Hot> hot = new ArrayList<>();
    /** what /api/user/register gives a new account besides its number and password */
    public User new_user = new User();
    /** seed image key -> colour of the plain placeholder PNG made for it */
    private Map<String, String> images = new LinkedHashMap<>();

    // made at run time
    private transient Map<String, String> sessions, chatTokens, smsCodes;
    /** issued upload credentials: AccessKeyId -> SecurityToken */
    transient Map<String, String> uploadKeys;
    /** "/bucket/key" -> object */
    public transient Map<String, Stored> objects;
    /** each area's own state (its Routes class is the key), made on first use */
    public final transient Map<Class<?>, Object> area = new HashMap<>();

    static State load() throws IOException {
        State s;
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            s = StubServer.GSON.fromJson(in, State.class);
        }
        s.sessions = new HashMap<>();
        s.chatTokens = new HashMap<>();
        s.smsCodes = new HashMap<>();
        s.uploadKeys = new HashMap<>();
        s.objects = new HashMap<>();
        long now = System.currentTimeMillis() / 1000;
        for (Trade t : s.trades) {
            long dayStart = LocalDate.now().minusDays(t.days_ago).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            if (t.time == 0) t.time = Math.max(dayStart, now - t.days_ago * 86400L - t.min_ago * 60L);
        }
        for (Map.Entry<String, String> e : s.images.entrySet()) {
            s.objects.put("/" + BUCKET + "/" + e.getKey(), new Stored("image/png", png(Color.decode(e.getValue()))));
        }
        return s;
    }

    private static byte[] png(Color c) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** n random characters from [0-9a-z]. */
    public static String random(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(Character.forDigit(RANDOM.nextInt(36), 36));
        return b.toString();
    }

    // ---- accounts ----

    public User user(String id) {
        return users.stream().filter(u -> u.is(id)).findFirst().orElse(null);
    }

    public User byMobile(String mobile) {
        return users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    public User byUnionId(String unionId) {
        return users.stream().filter(u -> unionId != null && unionId.equals(u.union_id)).findFirst().orElse(null);
    }

    /** A new account for a mobile number, from the new_user template. */
    public User addUser(String mobile, String password) {
        User u = StubServer.GSON.fromJson(StubServer.GSON.toJson(new_user), User.class);
        u.user_id = String.valueOf(users.stream().mapToLong(x -> Long.parseLong(x.user_id)).max().orElse(10000) + 1);
        u.mobile = mobile;
        u.password = password;
        u.nickname = "用户" + mobile.substring(mobile.length() - 4);
        u.sign_key = random(32);
        users.add(u);
        return u;
    }

    /** A new session token for u (one per login; older ones stay valid). */
    public String newSession(User u) {
        String t = random(32);
        sessions.put(t, u.user_id);
        return t;
    }

    public User session(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    /** A new chat (messaging) token for u; GET /chat/connect turns it back into the user id. */
    public String newChatToken(User u) {
        String t = "chat-" + random(24);
        chatTokens.put(t, u.user_id);
        return t;
    }

    public User chatUser(String token) {
        return token == null ? null : user(chatTokens.get(token));
    }

    // ---- SMS codes ----

    /** Makes a new six-digit code for the number, logs it (the stand-in for the phone) and keeps it. */
    public String sendSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        StubServer.SMS.put(mobile, code);
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** Whether code is the number's pending code; a matching code is used up. */
    public boolean useSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    // ---- trades ----

    /** u's trades, newest first. */
    public List<Trade> trades(User u) {
        return trades.stream().filter(t -> u.user_id.equals(t.user_id))
                .sorted(Comparator.comparingLong((Trade t) -> t.time).reversed()).collect(Collectors.toList());
    }

    /** u's paid trades since local midnight, newest first. */
    public List<Trade> paidToday(User u) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return trades(u).stream().filter(t -> t.trade_status == PAID && t.time >= start).collect(Collectors.toList());
    }

    /** The sum of the trades' amounts, to the fen. */
    public static double sum(List<Trade> ts) {
        return Math.round(ts.stream().mapToDouble(t -> t.total_fee).sum() * 100) / 100.0;
    }
}
