/*
 * Part of the vendor-server stand-in: the portal's notice list (announcelist.jsp, read by
 * unnamed.NoticeLoader) and notice pages (announce.jsp, opened by NewsDetail), both computed from
 * stubs/data/notices.txt for the request's pid, cityid, brand and c (carrier).
 */
package stubs.server;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NoticeHandler {

    private NoticeHandler() {
    }

    static void install(VendorServer s) {
        s.onGet("/bizcontrol/announcelist.jsp", req -> {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
            for (String[] n : notices(query(req))) {
                sb.append("<Notice><AnnounceId>").append(VendorServer.escape(n[4]))
                        .append("</AnnounceId><Title>").append(VendorServer.escape(n[5]))
                        .append("</Title><Summary>").append(VendorServer.escape(n[6]))
                        .append("</Summary></Notice>");
            }
            return sb.append("</Response>").toString().getBytes(StandardCharsets.UTF_8);
        });
        s.onGet("/bizcontrol/announce.jsp", req -> {
            Map<String, String> q = query(req);
            for (String[] n : notices(q)) {
                if (n[4].equals(q.get("aid"))) {
                    return ("<html><head><meta charset=\"UTF-8\"><title>" + VendorServer.escape(n[5])
                            + "</title></head><body><h3>" + VendorServer.escape(n[5]) + "</h3><p>"
                            + VendorServer.escape(n[7]) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                }
            }
            return null;
        });
    }

    /** The sample notices whose Carrier, PID, CITYID and Brand columns match the request (or are *). */
    static List<String[]> notices(Map<String, String> q) throws Exception {
        String[] keys = { "c", "pid", "cityid", "brand" };
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/data/notices.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] n = line.split("\t");
            boolean match = !line.startsWith("#") && n.length == 8;
            for (int i = 0; match && i < keys.length; i++) {
                match = "*".equals(n[i]) || n[i].equals(q.get(keys[i]));
            }
            if (match) {
                out.add(n);
            }
        }
        return out;
    }

    static Map<String, String> query(VendorServer.Request req) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : req.query == null ? new String[0] : req.query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
