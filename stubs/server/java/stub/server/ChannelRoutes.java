// Stand-in backend (see StubServer): channel opening. Each user's applications (reports) for a pay channel, type 12
// the fast-pay channel (yb: report_fast) and type 9 the scan-pay channel (xdl: report), with their fields, the object
// keys of their uploaded images and a status (1 审核中, 2 配置中, 3 完成, 4 驳回, 5 终止); the is-open checks follow
// them. The back office that reviews applications is review().
package stub.server;

import static stub.server.StubServer.map;
import static stub.server.StubServer.v;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.State.User;

public final class ChannelRoutes {
    /** The images of every application, in the order verify-info-by-id lists them; scan pay adds QUALIFICATION. */
    static final String[] IMAGES = {"id_card_zheng", "id_card_fan", "id_card_hand", "bank_card_zheng", "bank_card_fan"};
    static final String[] QUALIFICATION = {"store_head", "bus_license"};

    public static final class Report {
        public int report_id, channel_type, status = 1;
        public String user_id;
        /** the fields as last sent: open_bank, open_bank_union_no, bank_account, ..., image keys */
        public final Map<String, String> fields = new LinkedHashMap<>();
    }

    static final class Data {
        final List<Report> reports = new ArrayList<>();
        int next = 30001;
    }

    static void register(StubServer s) {
        s.route("POST", "/v2/channel/yb-report-verify", r -> report(r, 12, null));
        s.route("POST", "/v2/channel/xdl-report-verify", r -> report(r, 9, null));
        s.route("POST", "/v2/channel/update-yb-report-verify", r -> report(r, 12, r.get("report_id")));
        s.route("POST", "/v2/channel/update-xdl-report-verify", r -> report(r, 9, r.get("report_id")));
        s.route("GET", "/v2/channel/verify-info-by-id", ChannelRoutes::info);
        s.route("GET", "/v1/channel/report-verify-list", ChannelRoutes::list);
        s.route("GET", "/v2/yb/is-open", r -> isOpen(r, 12));
        s.route("GET", "/v2/xdl/is-open", r -> isOpen(r, 9));
    }

    private static Data data(State s) {
        return (Data) s.area.computeIfAbsent(ChannelRoutes.class, k -> new Data());
    }

    /** The server's applications, oldest first. */
    public static List<Report> reports(StubServer s) {
        synchronized (s.state) {
            return new ArrayList<>(data(s.state).reports);
        }
    }

    /** The back office: sets an application's status; a completed fast-pay application opens the account's fast pay. */
    public static void review(StubServer s, int reportId, int status) {
        synchronized (s.state) {
            for (Report rep : data(s.state).reports) {
                if (rep.report_id != reportId) continue;
                rep.status = status;
                if (status == 3 && rep.channel_type == 12) s.state.user(rep.user_id).fast_pay = 2;
            }
        }
    }

    private static List<Report> of(Req r, User u, int type) {
        return data(r.state).reports.stream().filter(x -> x.user_id.equals(u.user_id) && x.channel_type == type)
                .collect(Collectors.toList());
    }

    /** The token's user's application named by report_id. */
    private static Report find(Req r, User u, String id) {
        for (Report rep : data(r.state).reports) {
            if (String.valueOf(rep.report_id).equals(id) && rep.user_id.equals(u.user_id)) return rep;
        }
        throw new Fail(v("100004", "申请不存在", null));
    }

    /** A new application (id null) or the resubmission of a rejected one; every image must be an uploaded object. */
    private static Reply report(Req r, int type, String id) {
        User u = r.vUser();
        Report rep;
        if (id == null) {
            if (of(r, u, type).stream().anyMatch(x -> x.status <= 3)) return v("100001", "已有开通申请", null);
            rep = new Report();
        } else {
            rep = find(r, u, id);
            if (rep.channel_type != type || rep.status != 4) return v("100002", "该申请不可修改", null);
        }
        List<String> names = new ArrayList<>(List.of("open_bank", "open_bank_union_no", "bank_account", "bank_account_name"));
        if (type == 12) names.add("legal_person_idcard");
        names.addAll(List.of(IMAGES));
        for (String n : names) {
            if (empty(r.get(n))) return v("100003", "缺少" + n, null);
        }
        List<String> images = new ArrayList<>(List.of(IMAGES));
        if (type == 9) {
            images.addAll(List.of(QUALIFICATION));
            if (empty(r.get("store_head")) && empty(r.get("bus_license"))) return v("100003", "缺少资质照片", null);
        }
        for (String n : images) {
            String key = r.get(n);
            if (!empty(key) && !r.state.objects.containsKey("/" + State.BUCKET + "/" + key)) {
                return v("100005", "图片未上传: " + key, null);
            }
        }
        for (String n : names) rep.fields.put(n, r.get(n));
        if (type == 9) for (String n : QUALIFICATION) rep.fields.put(n, empty(r.get(n)) ? "" : r.get(n));
        rep.status = 1;
        if (id != null) return v("000000", "修改成功", null);
        Data d = data(r.state);
        rep.report_id = d.next++;
        rep.channel_type = type;
        rep.user_id = u.user_id;
        d.reports.add(rep);
        return v("000000", "提交成功", map("report_id", String.valueOf(rep.report_id)));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** BackOpenBean: the fields and the image keys in IMAGES (+ QUALIFICATION) order, as the app sent them. */
    private static Reply info(Req r) {
        Report rep = find(r, r.vUser(), r.get("report_id"));
        List<Map<String, Object>> uploads = new ArrayList<>();
        for (String n : IMAGES) uploads.add(map("url", rep.fields.get(n)));
        if (rep.channel_type == 9) for (String n : QUALIFICATION) uploads.add(map("url", rep.fields.get(n)));
        Map<String, Object> d = map("status", rep.status, "channel_type", rep.channel_type, "reportVerifyUploads", uploads);
        for (String n : List.of("open_bank", "open_bank_union_no", "bank_account", "bank_account_name", "legal_person_idcard")) {
            d.put(n, rep.fields.get(n));
        }
        return v("000000", "ok", d);
    }

    /** ChannelStatusBean: the user's applications of channel_type, newest first. */
    private static Reply list(Req r) {
        User u = r.vUser();
        List<Report> reps = of(r, u, Integer.parseInt(r.get("channel_type")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = reps.size() - 1; i >= 0; i--) out.add(map("report_id", reps.get(i).report_id, "status", reps.get(i).status));
        return v("000000", "ok", out);
    }

    /** PhoneCodeBean: "T" once an application of the type is complete (fast pay: or the account has it open). */
    private static Reply isOpen(Req r, int type) {
        User u = r.vUser();
        boolean open = type == 12 && u.fast_pay == 2 || of(r, u, type).stream().anyMatch(x -> x.status == 3);
        return v("000000", "ok", map("result", open ? "T" : "F"));
    }
}
