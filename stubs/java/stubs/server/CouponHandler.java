/*
 * Part of the vendor-server stand-in: the coupon messages 50 (CouponVersionUpdate) and 51
 * (CouponDataUploadService) and the GET of each shop's coupon zip, built from stubs/data/coupons.txt.
 */
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class CouponHandler {

    private CouponHandler() {
    }

    static void install(VendorServer s) {
        s.onMessage("CouponVersionUpdate", CouponHandler::versionUpdate);
        s.onMessage("CouponDataUploadService", req -> VendorServer.reply("CouponDataUploadService", "Return", "0"));
        s.onGet("/coupon/", req -> shopZip(req.path.substring("/coupon/".length()).replace(".zip", "")));
    }

    /** Message 50: the shop's zip when the client's version differs (public: tests restore it after a failure). */
    public static String versionUpdate(VendorServer.Request req) throws IOException {
        String shop = req.get("MerchantsId");
        byte[] zip = shopZip(shop);
        String version = zip == null ? null : version(shop);
        // 1304: the shop has no coupons, or the client holds the current version
        if (zip == null || version.equals(req.get("CouponDataVersion"))) {
            return VendorServer.reply("CouponVersionUpdate", "Return", "0", "Status", "1304");
        }
        String item = "<MerchantsId>" + shop + "</MerchantsId><DownloadPath>http://pu.portal.example/coupon/"
                + shop + ".zip</DownloadPath><InstallPath>coupon/" + shop + "</InstallPath><FileSize>"
                + zip.length + "</FileSize>";
        return VendorServer.reply("CouponVersionUpdate", "Return", "0", "VersionID", version,
                "ReleaseDate", "2012-01-01", "FileTotalSize", String.valueOf(zip.length))
                .replace("</Response>", "<CouponFilelist><File>" + item + "</File></CouponFilelist></Response>");
    }

    private static List<String[]> rows(String shop) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/data/coupons.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (!line.startsWith("#") && f.length == 7 && f[0].equals(shop)) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static String version(String shop) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] f : rows(shop)) {
            sb.append(String.join("|", f));
        }
        return "coupon_" + shop + "_" + Integer.toHexString(sb.toString().hashCode());
    }

    /** The zip the app reads: Android/<shop>.xml, Android/Small/<PicId>.jpg, Android/Large/<PicId>.jpg. */
    private static byte[] shopZip(String shop) throws IOException {
        List<String[]> rows = rows(shop);
        if (rows.isEmpty()) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CouponList>");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            for (String[] f : rows) {
                String picId = f[1].toLowerCase();
                xml.append("<Coupon><CouponId>").append(f[1]).append("</CouponId><Price>").append(f[2])
                        .append("</Price><DisplayName>").append(f[3]).append("</DisplayName><ExpiredTime>")
                        .append(f[4]).append("</ExpiredTime><PicId>").append(picId)
                        .append("</PicId><PicDirectory>Small</PicDirectory><MerchantsId>").append(shop)
                        .append("</MerchantsId><MerchantsName>").append(f[5]).append("</MerchantsName><PicName>")
                        .append(picId).append(".jpg</PicName><SavePrice>").append(f[6])
                        .append("</SavePrice><PicServerUrl>http://pu.portal.example/coupon/pic/").append(picId)
                        .append(".jpg</PicServerUrl></Coupon>");
                put(zip, "Android/Small/" + picId + ".jpg", png(120, 80, picId));
                put(zip, "Android/Large/" + picId + ".jpg", png(240, 160, picId));
            }
            String name = shop.equals("MacDonald") ? "macdonald" : shop;
            put(zip, "Android/" + name + ".xml", xml.append("</CouponList>").toString().getBytes(StandardCharsets.UTF_8));
        }
        return bos.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0);
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    /** A solid placeholder picture, its colour taken from the picture id. */
    private static byte[] png(int w, int h, String picId) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((picId.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }
}
