package cn.com.evteria.zft.businesshall;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.texts;
import static cn.com.evteria.zft.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.act.ZActIntroductionPageTwo;
import cn.com.evteria.zft.act.ZActMore;
import cn.com.evteria.zft.core.menu.ZMenu;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.server.VendorServer;
import unnamed.ResultCallback2;
import unnamed.SettingsStore;
import unnamed.UpdateDownloader;

/** The business hall: the hall tab's menu and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    private VendorServer server;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        settings = SettingsStore.getInstance();
        String[] place = { "PID", "25", "CITYID", "25", "Brand", "30000", "Carrier", "CMCC" };
        for (int i = 0; i < place.length; i += 2) {
            settings.putString(place[i], place[i + 1]);
        }
    }

    @Test
    public void hallTabShowsTheDownloadedDataRowsAndEachRowOpensItsScreen() throws Exception {
        download();
        MainPage_ hall = openHall();
        assertEquals(Arrays.asList("话费余额", "在线充值", "积分查询及换礼品", "套餐及余量", "代收费查询及退订", "套餐简介及办理",
                "呼叫转移等个人业务", "最新优惠资讯", "常用电话及归属地查询", "客户服务电话", "营业厅地址"), titles(hall.listView));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(hall).contains("话费余额\n查询用户本月初至当前时间所产生的话费"));
        Object[][] targets = { { "话费余额", Hfye.class, 1 }, { "积分查询及换礼品", Hfye.class, 6 }, { "套餐及余量", Hfye.class, 2 },
                { "呼叫转移等个人业务", Hfye.class, 5 }, { "代收费查询及退订", SendSMS.class, -1 }, { "套餐简介及办理", Tcbl_Three.class, -1 },
                { "最新优惠资讯", News.class, -1 }, { "常用电话及归属地查询", OftenUseNum.class, -1 }, { "客户服务电话", CallNum.class, -1 } };
        for (Object[] target : targets) {
            tap(hall.listView, (String) target[0]);
            Intent next = shadowOf(hall).getNextStartedActivity();
            assertEquals(((Class<?>) target[1]).getName(), next.getComponent().getClassName());
            assertEquals(target[2], next.getIntExtra("category", -1));
        }
        tap(hall.listView, "营业厅地址");
        Intent map = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?z=21&cbp=1&q=移动+营业厅", map.getDataString());
        tap(hall.listView, "在线充值");
        Intent pay = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString(), pay.getDataString().startsWith(
                "http://paygw.payment.example:8090/PAYGW/entry.htm?method=index&UID=10001&bid=111&cid=4501070&pid=25&cityid=25&"));
    }

    @Test
    public void hallRowsFollowTheFlagsAndTheCarrier() throws Exception {
        server.onMessage("OtherFileUpdate", r -> VendorServer.reply("OtherFileUpdate", "Return", "0", "Status", "0"));
        download();
        assertEquals("false", settings.getString("fir_show"));
        settings.putString("Carrier", "UNICOM");
        MainPage_ hall = openHall();
        assertEquals(Arrays.asList("在线充值", "最新优惠资讯", "常用电话及归属地查询", "客户服务电话", "营业厅地址"), titles(hall.listView));
        tap(hall.listView, "营业厅地址");
        assertEquals("http://maps.google.com/maps?z=21&cbp=1&q=联通+营业厅", shadowOf(hall).getNextStartedActivity().getDataString());

        settings.putString("Carrier", "OTHER");
        tap(hall.listView, "营业厅地址");
        assertNull(shadowOf(hall).getNextStartedActivity());
        assertEquals("无法识别的手机品牌", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planCatalogueListsRecommendedFirstAndOpensAPlanBySmsAfterConfirming() throws Exception {
        download();
        MainPage_ hall = openHall();
        tap(hall.listView, "套餐简介及办理");
        Tcbl_Three three = follow(hall, Tcbl_Three.class);
        ListView categories = three.findViewById(R.id.tariff_list_listview);
        assertEquals(Arrays.asList("主套餐", "上网套餐", "叠加包"), titles(categories));
        tap(categories, "主套餐");
        Tcbl_List list = follow(three, Tcbl_List.class);
        ListView plans = list.findViewById(R.id.tariff_list_listview);
        assertEquals(Arrays.asList("神州行畅听卡", "全球通88套餐"), titles(plans));
        assertNotNull(((Map<?, ?>) plans.getItemAtPosition(0)).get("tuijian"));
        assertNull(((Map<?, ?>) plans.getItemAtPosition(1)).get("tuijian"));

        tap(plans, "神州行畅听卡");
        Tcbl_detail detail = follow(list, Tcbl_detail.class);
        click(detail, "开通");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("您是否开通‘神州行畅听卡’,确认开通将产生一定费用"));
        assertNull(sentSms());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("10086", sentSms().getDestinationAddress());
        assertEquals("KTCTK", sentSms().getText());
        assertEquals("短信已发送到10086,请等待回复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planRankingSortsThePlansByRank() throws Exception {
        download();
        Tcbl_List list = Robolectric.buildActivity(Tcbl_List.class,
                new Intent(RuntimeEnvironment.getApplication(), Tcbl_List.class).putExtra("category", 0)).setup().get();
        click(list, "   查看主套餐排行  ");
        Tcph ranking = follow(list, Tcph.class);
        ListView rows = ranking.findViewById(R.id.tcph_listView1_ph);
        assertEquals(Arrays.asList("神州行畅听卡", "全球通88套餐"), titles(rows));
        assertEquals("35.2%", ((Map<?, ?>) rows.getItemAtPosition(0)).get("ph"));
        tap(rows, "全球通88套餐");
        Intent detail = shadowOf(ranking).getNextStartedActivity();
        assertEquals("KTQQT88", detail.getStringExtra("smscontent"));
        assertEquals("10086", detail.getStringExtra("tcxq"));
    }

    @Test
    public void plansWithoutDataToastAndACancelledPlanSendsNothing() throws Exception {
        Tcbl_List list = Robolectric.buildActivity(Tcbl_List.class,
                new Intent(RuntimeEnvironment.getApplication(), Tcbl_List.class).putExtra("category", 1)).setup().get();
        assertEquals("暂无该地区数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.paihang).getVisibility());
        Robolectric.buildActivity(Tcph.class).setup();
        assertEquals("该地区暂无数据", ShadowToast.getTextOfLatestToast());

        Tcbl_detail detail = Robolectric.buildActivity(Tcbl_detail.class, new Intent(RuntimeEnvironment.getApplication(),
                Tcbl_detail.class).putExtra("title", "A-B").putExtra("OpenSms", "true").putExtra("tcxq", "10086")
                .putExtra("smscontent", "KTA")).setup().get();
        assertTrue(texts(detail).contains("A\n"));
        click(detail, "开通");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(sentSms());
    }

    @Test
    public void queryRowsSendTheChosenSmsToItsNumber() throws Exception {
        download();
        MainPage_ hall = openHall();
        tap(hall.listView, "话费余额");
        Hfye balance = follow(hall, Hfye.class);
        ListView rows = balance.findViewById(R.id.tariff_list_listview);
        assertEquals(Arrays.asList("查询本月话费", "查询余额"), titles(rows));
        tap(rows, "查询余额");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发送短信CXYE到10086?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("10086", sentSms().getDestinationAddress());
        assertEquals(Arrays.asList("CXYE"), stubs.operator.Operator.current.queries);

        tap(hall.listView, "积分查询及换礼品");
        Hfye points = follow(hall, Hfye.class);
        rows = points.findViewById(R.id.tariff_list_listview);
        assertEquals(Arrays.asList("30元话费 3000分", "50元话费 5000分"), titles(rows));
        tap(rows, "50元话费 5000分");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("DHHF10", sentSms().getText());
    }

    @Test
    public void eachQueryCategoryListsItsOwnGroupAndNoDataToasts() throws Exception {
        Hfye empty = hfye(1);
        assertEquals(0, ((ListView) empty.findViewById(R.id.tariff_list_listview)).getCount());
        assertEquals("暂无该地区数据", ShadowToast.getTextOfLatestToast());

        download();
        assertEquals(Arrays.asList("查询套餐余量"), titles(hfye(2).findViewById(R.id.tariff_list_listview)));
        assertEquals(Arrays.asList("开通呼叫转移"), titles(hfye(5).findViewById(R.id.tariff_list_listview)));
    }

    @Test
    public void sendSmsFormSendsWhatTheUserTyped() throws Exception {
        MainPage_ hall = openHall();
        tap(hall.listView, "代收费查询及退订");
        SendSMS form = follow(hall, SendSMS.class);
        EditText content = form.findViewById(R.id.content_edit);
        assertEquals("0000", content.getText().toString());
        content.setText("QXTD");
        click(form, "发送");
        assertEquals("10086", sentSms().getDestinationAddress());
        assertEquals("QXTD", sentSms().getText());
        assertEquals("已发送QXTD到10086,请等待回复", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.num_edit)).setText("10010");
        click(form, "发送");
        assertEquals("10010", sentSms().getDestinationAddress());
    }

    @Test
    public void newsListsTheNoticesAndARowOpensItsPage() throws Exception {
        settings.putString("UID", "10001");
        MainPage_ hall = openHall();
        tap(hall.listView, "最新优惠资讯");
        News news = follow(hall, News.class);
        waitFor(() -> news.addresses != null);
        ListView rows = news.findViewById(R.id.news_container);
        assertEquals(Arrays.asList("流量包半价", "南京营业厅延时服务"), titles(rows));
        assertFalse(news.loadingDialog.isShowing());
        ShadowLooper.idleMainLooper();
        assertTrue(texts(news).contains("流量包半价\n本月办理流量包享受半价优惠"));

        tap(rows, "南京营业厅延时服务");
        NewsDetail detail = follow(news, NewsDetail.class);
        String address = detail.getIntent().getStringExtra("address");
        assertTrue(address, address.startsWith("http://p.portal.example/bizcontrol/announce.jsp?UID=10001&"));
        assertTrue(address, address.contains("&brand=30000&c=CMCC&") && address.endsWith("&aid=1003"));
        assertTrue(texts(detail).contains("资讯详情"));
        assertEquals(address, shadowOf(detail.webView).getLastLoadedUrl());
        assertTrue(detail.loadingDialog.isShowing());
        shadowOf(detail.webView).pushEntryToHistory(address);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(detail.loadingDialog.isShowing());
    }

    @Test
    public void newsWithoutNetworkShowsTheErrorDialog() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        News news = Robolectric.buildActivity(News.class).setup().get();
        awaitDialog("网络错误");
        assertFalse(news.loadingDialog.isShowing());
    }

    @Test
    public void moreScreenOpensRecommendationsAndTheFeedbackPageInTheirWebViews() throws Exception {
        settings.putString("UID", "10001");
        ZActMore more = Robolectric.buildActivity(ZActMore.class).setup().get();
        click(more, "软件推荐");
        Tuijian recommend = follow(more, Tuijian.class);
        WebView page = recommend.findViewById(R.id.tuijian_news_webView);
        assertEquals("http://wap.appvendor.example/?f=recomm&cv=ANDROIDZFT_3.0.0", shadowOf(page).getLastLoadedUrl());

        click(more, "意见反馈");
        NewsDetail feedback = follow(more, NewsDetail.class);
        assertTrue(texts(feedback).contains("意见反馈"));
        String url = shadowOf(feedback.webView).getLastLoadedUrl();
        assertEquals(ZftDataHelper.buildFeedbackUrl(null), url);
        assertTrue(url, url.startsWith("http://wap.vendor.example/common/prog/zft_feedback.php?UID=10001&"));
    }

    @Test
    public void commonNumbersListTheCategoriesAndATapDials() throws Exception {
        MainPage_ hall = openHall();
        tap(hall.listView, "常用电话及归属地查询");
        OftenUseNum index = follow(hall, OftenUseNum.class);
        ListView rows = index.findViewById(R.id.oftentype_list);
        assertEquals(Arrays.asList("号码归属地查询", "紧急救援", "票务预定", "家电产品", "日常生活", "通信运营商", "银行客服热线",
                "保险客服热线", "快递外卖热线"), titles(rows));
        tap(rows, "紧急救援");
        OftenUseNum rescue = follow(index, OftenUseNum.class);
        rows = rescue.findViewById(R.id.oftentype_list);
        assertEquals(7, rows.getCount());
        tap(rows, "火警台");
        Intent dial = shadowOf(rescue).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:119", dial.getDataString());
    }

    @Test
    public void numberAttributionGivesTheCarrierAtThreeDigitsAndThePlaceAtSeven() throws Exception {
        OftenUseNum index = Robolectric.buildActivity(OftenUseNum.class).setup().get();
        tap(index.findViewById(R.id.oftentype_list), "号码归属地查询");
        PhoneAttribution lookup = follow(index, PhoneAttribution.class);
        EditText input = lookup.searchInput;
        input.setText("139");
        assertEquals("中国移动", lookup.carrierItem.get("province_city"));
        input.append("0100");
        assertEquals("北京", lookup.provinceItem.get("province_city"));
        assertEquals("北京", lookup.cityItem.get("province_city"));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(lookup).contains("北京"));

        input.setText("");
        assertNull(lookup.carrierItem.get("province_city"));
        input.setText("100");
        assertEquals("未知运营商", lookup.carrierItem.get("province_city"));
        input.append("0000");
        assertEquals("未知", lookup.cityItem.get("province_city"));
    }

    @Test
    public void customerServiceDialsTheCarriersHotline() throws Exception {
        MainPage_ hall = openHall();
        tap(hall.listView, "客户服务电话");
        CallNum hotline = follow(hall, CallNum.class);
        ListView rows = hotline.findViewById(R.id.oftentype_list);
        assertEquals(Arrays.asList("中国移动客户服务"), titles(rows));
        tap(rows, "中国移动客户服务");
        Intent dial = shadowOf(hotline).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void feedbackFromTheThreeStepPageReachesTheServerAndCloses() throws Exception {
        ZActIntroductionPageTwo step = Robolectric.buildActivity(ZActIntroductionPageTwo.class).setup().get();
        click(step, "反馈");
        FeedBack feedback = follow(step, FeedBack.class);
        submit(feedback, "13900000000", "话费不准");
        waitFor(() -> !server.received("feedBack").isEmpty());
        VendorServer.Request sent = server.received("feedBack").get(0);
        assertEquals("话费不准", new String(Base64.decode(sent.get("FeedBackContent"), Base64.DEFAULT), "UTF-8"));
        assertEquals("13900000000", sent.get("MSISDN"));
        AlertDialog done = awaitDialog("发送成功");
        assertFalse(feedback.progressDialog.isShowing());
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackNeedsContentAndOffersRetryWhenTheServerFails() throws Exception {
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        submit(feedback, "13900000000", " ");
        assertEquals("反馈的内容不能为空", ShadowToast.getTextOfLatestToast());

        server.onMessage("feedBack", r -> VendorServer.reply("feedBack", "Return",
                server.received("feedBack").size() == 1 ? "1" : "0"));
        submit(feedback, "", "查不到流量");
        AlertDialog failed = awaitDialog("发送失败");
        press(failed, DialogInterface.BUTTON_POSITIVE);
        awaitDialog("发送成功");
        assertEquals(2, server.received("feedBack").size());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        submit(feedback, "", "查不到流量");
        awaitDialog("网络错误");
        assertFalse(feedback.progressDialog.isShowing());
        assertEquals(2, server.received("feedBack").size());
    }

    /** Runs the app's data download (register, VersionUpdate, OtherFileUpdate, files) until ConfigSyncTask is done. */
    private void download() throws Exception {
        CountDownLatch synced = new CountDownLatch(1);
        new UpdateDownloader(RuntimeEnvironment.getApplication(), (ResultCallback2) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { ResultCallback2.class }, (proxy, method, args) -> {
                    if ("onMessage".equals(method.getName())) {
                        synced.countDown();
                    }
                    return null;
                }), false);
        assertTrue(synced.await(30, TimeUnit.SECONDS));
    }

    /** The More screen's bottom menu, its hall button pressed: the hall menu that it opens. */
    private MainPage_ openHall() {
        ZActMore more = Robolectric.buildActivity(ZActMore.class).setup().get();
        List<View> menus = new ArrayList<>();
        collect(more.getWindow().getDecorView(), ZMenu.class, menus);
        menus.get(1).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(more.isFinishing());
        return follow(more, MainPage_.class);
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Hfye hfye(int category) {
        return Robolectric.buildActivity(Hfye.class,
                new Intent(RuntimeEnvironment.getApplication(), Hfye.class).putExtra("category", category)).setup().get();
    }

    /** The rows' titles: a row's "title", or the row itself when it is a plain text. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            out.add(String.valueOf(row instanceof Map ? ((Map<?, ?>) row).get("title") : row));
        }
        return out;
    }

    private static void tap(ListView list, String title) {
        int position = titles(list).indexOf(title);
        if (position < 0) {
            fail("no row " + title + " in " + titles(list));
        }
        list.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ShadowSmsManager.TextSmsParams sentSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private static void submit(FeedBack feedback, String contact, String content) {
        feedback.contactInput.setText(contact);
        feedback.contentInput.setText(content);
        click(feedback, "提交");
    }

    private static AlertDialog awaitDialog(String message) throws InterruptedException {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
