package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.texts;
import static cn.com.evteria.zft.act.MainScreenTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.businesshall.Tcbl_detail;
import cn.com.evteria.zft.core.ZScanLable;

import com.data.SettingKey;
import com.evsarix.VariableHelper;
import com.service.callLogs.LogsContentProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** The screens that the main screen's buckets and tiles open: traffic, calls, SMS, balance, scan, roaming, SMS client. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private Context app;
    private SettingsStore settings;
    private VendorServer server;
    private SQLiteDatabase logs;
    private ZActMain main;

    @Before
    public void setUp() throws Exception {
        server = MainScreenTest.prepare();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        logs = LogsContentProvider.getInstance(app).getWritableDatabase();
    }

    /** The main screen's view that opens the next screen, clicked, and that screen as it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(View opener) {
        opener.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void log(String table, Object... namesAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
        row.put("date", System.currentTimeMillis() - 60000);
        logs.insert(table, null, row);
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Holds a finger on row position of list (header included) and picks item of the menu that opens. */
    private static void longPress(ListView list, int position, int item) {
        list.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + 5;
        float y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trafficBucketOpensTheTrafficSummary() throws Exception {
        // the data plan 301 holds 30 MB
        settings.putValue("GTCID", "301");
        File dir = new File(Zft_Application.getInstance().getDataPath());
        dir.mkdirs();
        Files.copy(new File(server.dataDir(), "data/10/10/30000/100870072046.d").toPath(), new File(dir, "100870072046.d").toPath());
        VariableHelper.saveValue(app, null, "TOTAL_GPRS_BALANCE", "2097152");
        main = openMain();
        ZActTraffic traffic = open(main.contentLayout.getChildAt(1));
        String shown = texts(traffic);
        assertTrue(shown, shown.contains("本月赠送: \n30MB") && shown.contains("流量剩余: \n2.00MB"));
        ListView rows = (ListView) ((ViewGroup) traffic.contentLayout.getChildAt(0)).getChildAt(1);
        rows.performItemClick(null, 0, 0);
        assertEquals(ZActChangeTc.class.getName(), next(traffic).getComponent().getClassName());
    }

    @Test
    public void callsListTheMonthsLogAndTapDialsAndLongPressDialsHidesOrAddsAFreeNumber() throws Exception {
        VariableHelper.saveValue(app, null, "YYTC_TELYL", "120");
        log("calls", "name", "张三", "number", "13800000001", "talk_duration", 61, "type", 1, "money", 300, "number_type", 1);
        log("calls", "name", "", "number", "13800000002", "talk_duration", 30, "type", 0, "money", 0, "number_type", 1);
        main = openMain();
        ZActCall call = open(main.contentLayout.getChildAt(2));
        String shown = texts(call);
        assertTrue(shown, shown.contains("通话剩余: \n120分钟") && shown.contains("张三"));
        ListView list = (ListView) ((ViewGroup) call.contentLayout.getChildAt(2)).getChildAt(1);
        assertEquals(2, call.detailItems.size());
        int zhang = "13800000001".equals(call.detailItems.get(0).get("number")) ? 1 : 2;

        list.performItemClick(null, zhang, 0);
        assertEquals("tel:13800000001", next(call).getDataString());
        longPress(list, zhang, 0);
        Intent dial = next(call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        longPress(list, zhang, 2);
        assertEquals("添加成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("13800000001", Zft_Application.getInstance().getAppHelper().getConfigStore().getString(SettingKey.ESettingPhoneNumGroup1));
        longPress(list, zhang, 2);
        assertEquals("已经添加过此号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        longPress(list, zhang, 1);
        assertEquals(1, call.detailItems.size());
        assertEquals("13800000002", call.detailItems.get(0).get("number"));
    }

    @Test
    public void smsScreenCountsListsComposesAndHides() throws Exception {
        settings.putValue("inTcFree", "5");
        log("sms", "address", "13900000001", "type", 2, "money", 100, "state", 2);
        log("sms", "address", "13900000002", "type", 2, "money", 0, "state", 1);
        main = openMain();
        ZActSMS sms = open(main.findViewById(R.id.sms_tile));
        String shown = texts(sms);
        assertTrue(shown, shown.contains(" 已发短信: \n2条") && shown.contains(" 赠送短信: \n5条"));
        ListView list = (ListView) ((ViewGroup) sms.contentLayout.getChildAt(3)).getChildAt(1);
        int first = "13900000001".equals(sms.listTemp.get(0).get("two")) ? 1 : 2;

        list.performItemClick(null, first, 0);
        Intent compose = next(sms);
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("smsto:13900000001", compose.getDataString());

        longPress(list, first, 1);
        assertEquals(null, next(sms));
        assertEquals(1, sms.listTemp.size());
        assertEquals("13900000002", sms.listTemp.get(0).get("two"));
        longPress((ListView) ((ViewGroup) sms.contentLayout.getChildAt(3)).getChildAt(1), 1, 1);
        assertTrue(texts(sms).contains("暂无短信"));
    }

    @Test
    public void balanceShowsBalanceAndBillsAndWithoutThemOffersRecharge() throws Exception {
        VariableHelper.saveValue(app, null, "BASIC_SSYE", "12345");
        VariableHelper.saveValue(app, null, "BASIC_SSHF_LAST_MONTH", "58.3元");
        main = openMain();
        ZActBalance balance = open(main.findViewById(R.id.fee_tile));
        String shown = texts(balance);
        assertTrue(shown, shown.contains(" 账户余额: \n12.35元") && shown.contains(" 上月话费: \n58.3元"));
        ViewGroup box = (ViewGroup) balance.contentLayout.getChildAt(0);
        box.getChildAt(1).performClick();
        assertEquals(null, next(balance));

        VariableHelper.clearAll(app);
        VariableHelper.saveValue(app, null, "BASIC_SSHF", "5000");
        balance.refresh();
        assertTrue(texts(balance).contains(" 本月话费: \n5.00元"));

        VariableHelper.clearAll(app);
        settings.putValue("PID", "25");
        balance.refresh();
        assertTrue(texts(balance).contains(" 账户余额: \n未知"));
        box.getChildAt(1).performClick();
        Intent wizard = next(balance);
        assertEquals(ZActIntroductionPageOne.class.getName(), wizard.getComponent().getClassName());
        assertEquals("1", wizard.getStringExtra("intro_page_index"));
        box.getChildAt(3).performClick();
        assertEquals(ZftDataHelper.buildPaygwUrl(balance), next(balance).getDataString());
    }

    @Test
    public void scanFindsTheSentChargeSmsAndLongPressDeletesIt() throws Exception {
        Uri sent = Uri.parse("content://sms/sent");
        Uri charge = app.getContentResolver().insert(sent, sms("10661234", "您已订购星辰资讯,3元/月"));
        app.getContentResolver().insert(sent, sms("10658155", "订购成功"));
        app.getContentResolver().insert(sent, sms("13800000001", "晚上见"));
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms("10625678", "欢迎使用"));
        main = openMain();
        ZActDubSMS dub = open(main.findViewById(R.id.found_tile));
        assertTrue(texts(dub).contains("无可疑扣费短信"));

        long done = Zft_Application.getInstance().getThreadPool().getCompletedTaskCount();
        ((ZScanLable) dub.contentLayout.getChildAt(0)).getChildAt(1).performClick();
        for (int i = 0; i < 200 && Zft_Application.getInstance().getThreadPool().getCompletedTaskCount() == done; i++) {
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, dub.spamList.size());
        assertEquals("星辰信息服务有限公司", dub.spamList.get(0).company);
        assertTrue(texts(dub), texts(dub).contains("来自：星辰信息服务有限公司"));
        assertEquals(1, ZftDataHelper.countDubRecords(app));

        ListView list = (ListView) ((ViewGroup) dub.contentLayout.getChildAt(2)).getChildAt(1);
        longPress(list, 0, 0);
        assertTrue(texts(dub).contains("无可疑扣费短信"));
        try (Cursor left = app.getContentResolver().query(charge, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
        assertEquals(0, ZftDataHelper.countDubRecords(app));
    }

    private static ContentValues sms(String address, String body) {
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("body", body);
        return row;
    }

    @Test
    public void roamingDialogStoresTheStateAndAPackageOpensItsDetail() throws Exception {
        Files.copy(new File(server.dataDir(), "data/other/CMCC/tc_info").toPath(), new File(app.getFilesDir(), "tc_info").toPath());
        main = openMain();
        ZActTravel travel = open(main.findViewById(R.id.travel_tile));
        assertTrue(texts(travel).contains("本地"));
        travel.contentLayout.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("省外漫游", settings.getString("travel_state"));
        assertEquals("省外漫游", travel.stateView.getText().toString());
        assertTrue(settings.getBoolean(SettingKey.ESettingRomaingStatsOnoff.toString(), false));
        assertTrue(settings.getBoolean(SettingKey.ESettingRomaingStatsInout.toString(), false));
        travel.contentLayout.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(settings.getBoolean(SettingKey.ESettingRomaingStatsOnoff.toString(), true));
        main.refresh();
        assertTrue(texts(main).contains("本地"));

        ListView packages = (ListView) ((ViewGroup) travel.contentLayout.getChildAt(2)).getChildAt(1);
        packages.performItemClick(null, 0, 0);
        Intent detail = next(travel);
        assertEquals(Tcbl_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("国内通话叠加包", detail.getStringExtra("title"));
        assertEquals("true", detail.getStringExtra("OpenSms"));
    }

    @Test
    public void smsClientPromoOffersTheDownloadUntilTheClientIsInstalled() throws Exception {
        main = openMain();
        ZActTalk talk = open(main.findViewById(R.id.install_tile));
        Button install = button(talk.getWindow().getDecorView());
        assertEquals(View.VISIBLE, install.getVisibility());
        install.performClick();
        Intent download = next(talk);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ZftDataHelper.getApkDownloadUrl(), download.getDataString());

        PackageInfo client = new PackageInfo();
        client.packageName = "com.wali.walisms";
        shadowOf(app.getPackageManager()).installPackage(client);
        talk = open(main.findViewById(R.id.install_tile));
        assertEquals(View.GONE, button(talk.getWindow().getDecorView()).getVisibility());
    }

    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
