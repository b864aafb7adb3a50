/*
 * Part of the vendor-server stand-in: the core messages (register, VersionUpdate for the data and for
 * the client-version check, OtherFileUpdate, feedBack, userActivity, collectUserData, fileUpload) and
 * the downloads of the files that DataBuilder builds.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class CoreHandler {

    /**
     * City or brand changes that one UID may make (sent as LimitMaxHits); past it VersionUpdate gives
     * 1315. reset() sets it to 3.
     */
    public static volatile int changeLimit;

    /** The hosts of the billing TMServlet, which answer VersionUpdate with the client version. */
    private static final String CLIENT_VERSION_HOSTS = "(u|uu)\\.billing\\.example(:\\d+)?";

    private static DataBuilder data;
    private static File root;
    private static final Map<String, String> uidByImei = new HashMap<>();
    /** The CITYID/Brand whose data each UID was last given, and its count of changes. */
    private static final Map<String, String> placeByUid = new HashMap<>();
    private static final Map<String, Integer> changesByUid = new HashMap<>();

    private CoreHandler() {
    }

    static void install(VendorServer server) {
        try {
            data = new DataBuilder(new File("stubs/data"));
            root = new File(server.dataDir(), "data");
            for (DataBuilder.DataSet set : data.sets) {
                File dir = new File(root, set.pid + "/" + set.cityId + "/" + set.brand);
                for (Map.Entry<String, byte[]> f : set.files.entrySet()) {
                    write(new File(dir, f.getKey()), f.getValue());
                }
                write(new File(dir, "data.zip"), DataBuilder.zip(set.files));
            }
            for (Map.Entry<String, Map<String, byte[]>> carrier : data.others.entrySet()) {
                for (Map.Entry<String, byte[]> f : carrier.getValue().entrySet()) {
                    write(new File(root, "other/" + carrier.getKey() + "/" + f.getKey()), f.getValue());
                }
            }
            write(new File(server.dataDir(), "client/version.txt"), data.clientVersion);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data can't be built", e);
        }
        server.onMessage("register", CoreHandler::register);
        server.onMessage("VersionUpdate", CoreHandler::versionUpdate);
        server.onMessage("OtherFileUpdate", CoreHandler::otherFiles);
        server.onMessage("feedBack", r -> acknowledge(r, "FeedBackContent"));
        server.onMessage("userActivity", r -> acknowledge(r, "OPEN_APP"));
        server.onMessage("collectUserData", r -> acknowledge(r, "Data"));
        server.onMessage("fileUpload", r -> acknowledge(r, "FileType"));
        VendorServer.GetHandler files = r -> {
            File f = new File(server.dataDir(), r.path);
            return r.path.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
        };
        server.onGet("/data/", files);
        server.onGet("/client/", files);
    }

    /** Forgets the UIDs, the places and the change counts, and puts the change limit back. */
    static synchronized void reset() {
        changeLimit = 3;
        uidByImei.clear();
        placeByUid.clear();
        changesByUid.clear();
    }

    /** Keeps one UID per IMEI; YYTC carries the key of the brand's plan that is stored with one. */
    public static synchronized String register(VendorServer.Request r) {
        String imei = r.get("IMEI");
        if (imei == null) {
            return reply(r, "1", "1218");
        }
        String uid = uidByImei.get(imei);
        if (uid == null) {
            uid = String.valueOf(10001 + uidByImei.size());
            uidByImei.put(imei, uid);
        }
        String key = data.keyRecord(r.get("Brand"));
        return reply(r, "0", "0", element("UID", uid), element("LimitMaxHits", changeLimit),
                key == null ? "" : element("YYTC", key));
    }

    public static synchronized String versionUpdate(VendorServer.Request r) {
        if (r.host != null && r.host.matches(CLIENT_VERSION_HOSTS)) {
            return clientVersion(r);
        }
        DataBuilder.DataSet set = data.find(r.get("PID"), r.get("CITYID"), r.get("Brand"));
        if (set == null) {
            boolean cityHeld = false;
            for (DataBuilder.DataSet s : data.sets) {
                cityHeld |= s.pid.equals(r.get("PID")) && s.cityId.equals(r.get("CITYID"));
            }
            return reply(r, "1", cityHeld ? "1221" : "1211");
        }
        String uid = r.get("UID");
        String place = set.cityId + "/" + set.brand;
        String last = placeByUid.get(uid);
        if (last != null && !last.equals(place)) {
            int changes = changesByUid.getOrDefault(uid, 0);
            if (changes >= changeLimit) {
                return reply(r, "1", "1315");
            }
            changesByUid.put(uid, changes + 1);
        }
        placeByUid.put(uid, place);
        if (set.version.equals(r.get("DataVersion"))) {
            return reply(r, "0", "1304");
        }
        String base = "http://" + r.host + "/data/" + set.pid + "/" + set.cityId + "/" + set.brand + "/";
        StringBuilder list = new StringBuilder("<DownloadFileList>");
        int total = 0;
        for (Map.Entry<String, byte[]> f : set.files.entrySet()) {
            list.append(file(base + f.getKey(), "\\" + set.cityId + "\\" + set.brand + "\\" + f.getKey(), null));
            total += f.getValue().length;
        }
        return reply(r, "0", "0", element("VersionID", set.version), element("ReleaseDate", set.releaseDate),
                element("FileTotalSize", total),
                element("ZipFileSize", new File(root, set.pid + "/" + set.cityId + "/" + set.brand + "/data.zip").length()),
                element("ZipFileDownloadPath", base + "data.zip"), list.append("</DownloadFileList>").toString());
    }

    /** A newer held client version is offered through its version file. */
    private static String clientVersion(VendorServer.Request r) {
        String held = null;
        for (String line : new String(data.clientVersion, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("Version=")) {
                held = line.substring(8).trim();
            }
        }
        String have = r.get("ClientVersion");
        if (held == null || have == null || compareVersions(held, have.substring(have.lastIndexOf('_') + 1)) <= 0) {
            return reply(r, "0", "1304");
        }
        return reply(r, "0", "0", "<ClientVersion><DownloadFileList>"
                + file("http://" + r.host + "/client/version.txt", "version.txt", null)
                + "</DownloadFileList></ClientVersion>");
    }

    /** The other files of the request's carrier, each a File child of the reply's root. */
    public static String otherFiles(VendorServer.Request r) {
        Map<String, byte[]> files = data.others.get(r.get("Carrier"));
        if (files == null) {
            return reply(r, "1", "1228");
        }
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            list.append(file("http://" + r.host + "/data/other/" + r.get("Carrier") + "/" + f.getKey(),
                    "\\" + f.getKey(), f.getValue().length));
        }
        return reply(r, "0", "0", list.toString());
    }

    /** Kept in the server's received() list; answered 0 when the message carries its content. */
    private static String acknowledge(VendorServer.Request r, String content) {
        return r.get(content) == null ? reply(r, "1", "1218") : reply(r, "0", "0");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String reply(VendorServer.Request r, String ret, String status, String... more) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>")
                .append(element("MsgType", r.msgType())).append(element("Return", ret))
                .append(element("Status", status));
        for (String m : more) {
            sb.append(m);
        }
        return sb.append("</Response>").toString();
    }

    private static String element(String name, Object value) {
        return "<" + name + ">" + VendorServer.escape(String.valueOf(value)) + "</" + name + ">";
    }

    private static String file(String url, String installPath, Integer size) {
        return "<File>" + element("DownloadPath", url) + element("InstallPath", installPath)
                + (size == null ? "" : element("FileSize", size)) + "</File>";
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
