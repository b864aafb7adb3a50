package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.findText;
import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static cn.com.evteria.zft.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.map.ZActLocationOverlay;
import cn.com.evteria.zft.core.ZShopName;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.server.CouponHandler;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** The coupon tile's shops, the coupon list, the detail with its use and share icons. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private static final long DAY = 86400000L;

    private VendorServer server;
    private SettingsStore settings;
    private ActivityController<ZActFavorable> shops;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        settings = SettingsStore.getInstance();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the main screen's update check reads the top task: the coupon screens are on top
        onTop(new ComponentName(RuntimeEnvironment.getApplication(), ZActFavorable.class));
    }

    @Test
    public void couponTileShowsTheShopsAndTappingOneDownloadsItsCoupons() throws Exception {
        ZActFavorable favorable = openShops();
        String shown = texts(favorable);
        for (String shop : new String[] {"麦当劳", "吉野家", "真功夫", "和合谷"}) {
            assertTrue(shown, shown.contains(shop + "\n"));
        }
        // no check time yet: the new-coupon check asks for all four shops, each has coupons, so each is marked
        waitFor(() -> checks().size() == 4 && newMarks(favorable).equals("1111"));

        ZActFavorList list = openList("麦当劳");
        VendorServer.Request ask = asks("pu.portal.example").get(0);
        assertEquals("MacDonald", ask.get("MerchantsId"));
        assertEquals("coupon_0_100", ask.get("CouponDataVersion"));
        assertTrue(shopFile("MacDonald").length() > 0);
        assertEquals("MacDonald", list.getIntent().getStringExtra("shopname"));

        shops.pause().resume();
        assertNotNull(findText(favorable.getWindow().getDecorView(), "麦当劳(2)"));
        assertEquals("0111", newMarks(favorable));
    }

    @Test
    public void listShowsEachCouponAndNearbyOpensTheMapSearch() throws Exception {
        openShops();
        ZActFavorList list = openList("麦当劳");
        String shown = texts(list);
        assertTrue(shown, shown.contains("M01: ¥15\n麦辣鸡腿汉堡套餐\n过期时间:2099-12-31\n"));
        assertTrue(shown, shown.contains("M02: ¥9\n猪柳蛋麦满分早餐\n过期时间:2011-06-30\n"));
        ImageView thumb = imageIn(((ViewGroup) rows(list).getChildAt(1)).getChildAt(0));
        assertEquals(120, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        assertTrue(new File(shopDir("MacDonald"), "Android/macdonald.xml").exists());
        assertTrue(new File(shopDir("MacDonald"), "Android/Small/m02.jpg").exists());

        click(list, "附近麦当劳餐厅");
        Intent nearby = shadowOf(list).getNextStartedActivity();
        assertEquals("麦当劳", nearby.getStringExtra("shop"));
        Activity map = Robolectric.buildActivity(ZActLocationOverlay.class, nearby).setup().get();
        Intent search = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("geo:0,0?q=麦当劳", Uri.decode(search.getDataString()));
    }

    @Test
    public void detailShowsTheCouponAndUseSubmitsItAndShowsThePicture() throws Exception {
        ZActFavorDetail detail = openDetail();
        String shown = texts(detail);
        assertTrue(shown, shown.contains("M01: ¥15\n麦辣鸡腿汉堡套餐\n过期时间:2099-12-31\n使 用\n"));
        assertTrue(new File(shopDir("MacDonald"), "Android/Large/m01.jpg").exists());

        click(detail, "使 用");
        waitFor(() -> !server.received("CouponDataUploadService").isEmpty());
        VendorServer.Request use = server.received("CouponDataUploadService").get(0);
        assertEquals("api.tariff.example", use.host);
        assertEquals("M01", use.get("CouponId"));
        assertEquals("麦辣鸡腿汉堡套餐", use.get("DisplayName"));
        assertEquals(settings.getString("Mac_CouponDataVersion"), use.get("CouponDataVersion"));
        Intent usedIntent = shadowOf(detail).getNextStartedActivity();
        ZActFavorUsed used = Robolectric.buildActivity(ZActFavorUsed.class, usedIntent).setup().get();
        assertTrue(texts(used).contains("请将本图展示给餐厅工作人员"));
        // the 240 px picture is enlarged by 1.3 for the staff
        assertEquals(312, ((BitmapDrawable) imageIn(used.getWindow().getDecorView()).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void detailShareIconsOpenMailAndTheShareSites() throws Exception {
        ZActFavorDetail detail = openDetail();
        View use = findText(detail.getWindow().getDecorView(), "使 用");
        ViewGroup content = (ViewGroup) use.getParent().getParent();
        ViewGroup icons = (ViewGroup) ((ViewGroup) content.getChildAt(content.indexOfChild((View) use.getParent()) + 1))
                .getChildAt(0);
        icons.getChildAt(0).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("安装资费通,轻松使用麦当劳优惠券", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Android/Large/m01.jpg"));
        String[] sites = {"http://v.t.sina.com.cn/share/", "http://v.t.qq.com/share/", "http://www.kaixin001.com/repaste/"};
        for (int id = 3; id <= 5; id++) {
            icons.getChildAt(id - 2).performClick();
            Intent share = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, share.getAction());
            assertTrue(share.getDataString(), share.getDataString().startsWith(sites[id - 3]));
            assertTrue(share.getDataString(), share.getDataString().contains("麦当劳的优惠券"));
        }
    }

    @Test
    public void newCouponCheckRunsWeeklyAndMarksOnlyShopsWithNewerCoupons() throws Exception {
        long now = System.currentTimeMillis();
        settings.putValue("install_time", String.valueOf(now - DAY));
        ZActFavorable favorable = openShops();
        openList("麦当劳");
        assertTrue(checks().isEmpty());
        assertEquals("0000", newMarks(favorable));

        // a week after the last check: the four shops are asked, and only those with newer coupons are marked
        settings.putValue("COUPON_UPDATE_TIME", String.valueOf(now - 8 * DAY));
        ZActFavorable again = openShops();
        waitFor(() -> checks().size() == 4 && newMarks(again).equals("0111"));
        for (VendorServer.Request check : checks()) {
            if (check.get("MerchantsId").equals("MacDonald")) {
                assertEquals(settings.getString("Mac_CouponDataVersion"), check.get("CouponDataVersion"));
            }
        }
        assertTrue(Long.parseLong(settings.getString("COUPON_UPDATE_TIME")) >= now);
    }

    @Test
    public void aShopIsAskedAgainAfterItsFirstDownloadAndRefreshedWhenNewer() throws Exception {
        settings.putValue("install_time", String.valueOf(System.currentTimeMillis()));
        openShops();
        openList("麦当劳");
        String version = settings.getString("Mac_CouponDataVersion");
        // the second tap asks with the held version: nothing newer, the list opens from the held package
        openList("麦当劳");
        assertEquals(2, asks("pu.portal.example").size());
        assertEquals(version, asks("pu.portal.example").get(1).get("CouponDataVersion"));
        assertEquals(1, zipGets());
        // within the week the list opens without asking
        openList("麦当劳");
        assertEquals(2, asks("pu.portal.example").size());

        // a week on, with an older package held, the new package replaces the cached list
        settings.putValue("Mac_CouponDataVersion", "coupon_MacDonald_old");
        settings.putValue("mac_update_time", String.valueOf(System.currentTimeMillis() - 8 * DAY));
        Files.write(new File(shopDir("MacDonald"), "Android/macdonald.xml").toPath(),
                "<CouponList><Coupon><CouponId>X01</CouponId></Coupon></CouponList>".getBytes(StandardCharsets.UTF_8));
        String shown = texts(openList("麦当劳"));
        assertEquals(2, zipGets());
        assertTrue(shown, shown.contains("M01: ¥15") && !shown.contains("X01"));
        assertEquals(version, settings.getString("Mac_CouponDataVersion"));
        assertTrue(System.currentTimeMillis() - Long.parseLong(settings.getString("mac_update_time")) < DAY);
    }

    @Test
    public void serverErrorOffersARetryAndNoReplyClosesTheConnectingDialog() throws Exception {
        settings.putValue("install_time", String.valueOf(System.currentTimeMillis()));
        ZActFavorable favorable = openShops();
        server.onMessage("CouponVersionUpdate", r -> VendorServer.reply("CouponVersionUpdate", "Return", "1", "Status", "1218"));
        click(favorable, "麦当劳");
        waitFor(() -> "下载失败请重试".equals(alertMessage()));
        assertFalse(shopFile("MacDonald").exists());
        server.onMessage("CouponVersionUpdate", CouponHandler::versionUpdate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(ZActFavorList.class.getName(), waitForStart(favorable).getComponent().getClassName());

        server.onMessage("CouponVersionUpdate", r -> {
            throw new Exception("down");
        });
        Dialog before = ShadowDialog.getLatestDialog();
        click(favorable, "吉野家");
        waitFor(() -> server.received("CouponVersionUpdate").size() == 3 && ShadowDialog.getLatestDialog() != before
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("正在链接....", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(favorable).getNextStartedActivity());
    }

    @Test
    public void withoutStorageTheCouponScreensSaySo() throws Exception {
        openShops();
        ZActFavorList list = openList("麦当劳");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        rows(list).performItemClick(null, 1, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        Robolectric.buildActivity(ZActFavorDetail.class, detailIntent).setup();
        assertEquals("存储卡不可用,无法打开优惠券", ShadowToast.getTextOfLatestToast());
        Intent usedIntent = new Intent().putExtra("shopName", "MacDonald").putExtra("picid", "m01");
        Robolectric.buildActivity(ZActFavorUsed.class, usedIntent).setup();
        assertEquals("存储卡不可用,无法显示优惠券", ShadowToast.getTextOfLatestToast());

        int asked = server.received("CouponVersionUpdate").size();
        click(shops.get(), "和合谷");
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("存储卡不可用"));
        assertEquals(asked, server.received("CouponVersionUpdate").size());
    }

    @Test
    public void expiredCouponIsMarkedAndOnlyWarnsAndTheHeaderRowOpensTheMap() throws Exception {
        openShops();
        ZActFavorList list = openList("麦当劳");
        ListView rows = rows(list);
        assertEquals(View.GONE, findText(rows.getChildAt(1), "此优惠券已过期").getVisibility());
        assertEquals(View.VISIBLE, findText(rows.getChildAt(2), "此优惠券已过期").getVisibility());
        rows.performItemClick(null, 2, 0);
        assertEquals("此优惠券已经过期", alertMessage());
        assertNull(shadowOf(list).getNextStartedActivity());

        rows.performItemClick(null, 0, 0);
        assertEquals("麦当劳", shadowOf(list).getNextStartedActivity().getStringExtra("shop"));
    }

    // ---- helpers ----

    /** The main screen's coupon tile, then the shop screen it opens. */
    private ZActFavorable openShops() {
        ZActMain main = Robolectric.buildActivity(ZActMain.class).setup().get();
        main.findViewById(R.id.favorable_tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZActFavorable.class.getName(), next.getComponent().getClassName());
        shops = Robolectric.buildActivity(ZActFavorable.class, next).setup();
        return shops.get();
    }

    /** Taps a shop card and opens the list it starts once its coupons are there. */
    private ZActFavorList openList(String shop) {
        ZActFavorable favorable = shops.get();
        click(favorable, shop);
        Intent next = waitForStart(favorable);
        assertEquals(ZActFavorList.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ZActFavorList.class, next).setup().get();
    }

    private ZActFavorDetail openDetail() {
        openShops();
        ZActFavorList list = openList("麦当劳");
        rows(list).performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ZActFavorDetail.class, next).setup().get();
    }

    private static String alertMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private int zipGets() {
        int n = 0;
        for (VendorServer.Request r : server.received()) {
            n += r.path.equals("/coupon/MacDonald.zip") ? 1 : 0;
        }
        return n;
    }

    private Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The coupon version requests (type 50) sent to one address. */
    private List<VendorServer.Request> asks(String host) {
        List<VendorServer.Request> out = server.received("CouponVersionUpdate");
        out.removeIf(r -> !host.equals(r.host));
        return out;
    }

    /** The weekly new-coupon checks. */
    private List<VendorServer.Request> checks() {
        return asks("debugp.example");
    }

    /** 1 for each shop card whose "new" mark shows, in the cards' order. */
    private static String newMarks(ZActFavorable favorable) {
        StringBuilder out = new StringBuilder();
        for (int id = 1; id <= 4; id++) {
            ZShopName card = cardOf(favorable.getWindow().getDecorView(), id);
            View mark = ((ViewGroup) ((ViewGroup) ((ViewGroup) card.getChildAt(0)).getChildAt(0)).getChildAt(1))
                    .getChildAt(0);
            out.append(mark.getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return out.toString();
    }

    private static ZShopName cardOf(View view, int id) {
        if (view instanceof ZShopName && view.getId() == id) {
            return (ZShopName) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ZShopName found = cardOf(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ImageView imageIn(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = imageIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView rows(Activity list) {
        return (ListView) ((ViewGroup) ((ZActFavorList) list).contentLayout).getChildAt(0);
    }

    private static File shopDir(String shop) {
        return new File(Environment.getExternalStorageDirectory(), "walizft/coupon/" + shop);
    }

    private static File shopFile(String shop) {
        return new File(shopDir(shop), shop);
    }
}
