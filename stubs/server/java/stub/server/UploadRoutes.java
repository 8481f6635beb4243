// Stand-in backend (see StubServer): uploads. getAuthUpload hands out STS-like credentials; the OSS SDK then PUTs
// objects path style (/bucket/key...) signed with them; stored objects (and the seed images) are served on GET.
package stub.server;

import static stub.server.StubServer.map;

import java.security.MessageDigest;
import java.time.Instant;
import java.util.HexFormat;

import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.State.Stored;
import stub.server.State.User;

final class UploadRoutes {
    static void register(StubServer s) {
        s.route("POST", "/api/index/authUpload", UploadRoutes::auth);
        s.prefix("PUT", "/", UploadRoutes::put);
        s.prefix("GET", "/", UploadRoutes::get);
    }

    /** AuthUploadBean: code is a String here ("0" = success). */
    private static Reply auth(Req r) {
        User u = r.state.session(r.token());
        if (u == null) return Reply.json(map("code", "300001", "msg", "登录失效，请重新登录"));
        String id = "STS." + State.random(16), secret = State.random(30), token = State.random(64);
        r.state.uploadKeys.put(id, token);
        return Reply.json(map("code", "0", "msg", "ok", "data", map("AccessKeyId", id, "AccessKeySecret", secret,
                "SecurityToken", token, "Expiration", Instant.now().plusSeconds(3600).toString(), "bucket", State.BUCKET)));
    }

    /** An OSS error, as the SDK parses it. */
    private static Reply error(int status, String code, String msg) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + State.random(24) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        return new Reply(status, "application/xml", xml.getBytes()).header("x-oss-request-id", State.random(24));
    }

    /** PutObject: "Authorization: OSS <AccessKeyId>:<signature>" and x-oss-security-token must be an issued pair. */
    private static Reply put(Req r) throws Exception {
        if (r.path.indexOf('/', 1) < 0) return error(400, "InvalidObjectName", "no object key");
        String auth = String.valueOf(r.headers.getFirst("Authorization"));
        String id = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.lastIndexOf(':')) : "";
        String token = r.state.uploadKeys.get(id);
        if (token == null || !token.equals(r.headers.getFirst("x-oss-security-token"))) {
            return error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        r.state.objects.put(r.path, new Stored(type(r.headers.getFirst("Content-Type"), r.body), r.body));
        String etag = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(r.body));
        return new Reply(200, "application/xml", new byte[0]).header("ETag", "\"" + etag + "\"")
                .header("x-oss-request-id", State.random(24));
    }

    /** The sent content type; without one (or a generic one) the bytes tell, image/png by default. */
    private static String type(String sent, byte[] b) {
        if (sent != null && !sent.isEmpty() && !sent.startsWith("application/octet-stream")) return sent;
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "image/png";
    }

    private static Reply get(Req r) {
        Stored o = r.state.objects.get(r.path);
        if (o == null) return error(404, "NoSuchKey", "The specified key does not exist.");
        return new Reply(200, o.type, o.bytes);
    }
}
