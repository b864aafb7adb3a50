package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.launch;
import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.businesshall.MainPage_;
import cn.com.evteria.zft.core.menu.ZMenu;

import com.evsarix.VariableHelper;
import com.service.ZftService;
import com.service.callLogs.LogsContentProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** The main screen: its lines, buckets, tiles, first prompts, reconcile row and bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Context app;
    private SettingsStore settings;
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    @Before
    public void setUp() throws Exception {
        prepare();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
    }

    /** The stand-ins, and a user who has a plan, has seen the first prompts and whose app version was checked today. */
    static VendorServer prepare() throws Exception {
        VendorServer server = StandIns.install();
        SettingsStore settings = SettingsStore.getInstance();
        settings.putValue("last_versionupdate_day", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        settings.putValue("YYTCID", "101");
        settings.putValue("toastfirst", "false");
        settings.putValue("zft_first_login", "false");
        return server;
    }

    /** Starts the launcher as a registered user with data and opens the screen that it routes to. */
    static ZActMain openMain() throws Exception {
        SettingsStore settings = SettingsStore.getInstance();
        settings.putValue("IMSI", StandIns.IMSI);
        settings.putValue("UID", "10001");
        settings.putValue("VersionID", "Data_10_10_0_30000_101");
        settings.putValue("first_introduction", "true");
        File dir = new File(Zft_Application.getInstance().getDataPath());
        dir.mkdirs();
        for (String name : new String[] {"100870072046.d", "478102313272.d", "ISIYNMJEPZOGH", "115RHE0EX8.dat", "EFLSOPPSIZNNV"}) {
            new File(dir, name).createNewFile();
        }
        Intent next = launch();
        assertEquals(ZActMain.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ZActMain.class, next).setup().get();
    }

    /** A press and release on a view, as a finger gives it (the menu buttons act on release only). */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Button i (0 home, 1 hall, 2 card, 3 more) of the screen's bottom menu bar. */
    static ZMenu menu(ZActBase screen, int i) {
        ViewGroup bar = (ViewGroup) screen.bottomLayout.getChildAt(0);
        return (ZMenu) ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(i);
    }

    private static boolean selected(ZMenu button) throws Exception {
        Field field = ZMenu.class.getDeclaredField("selected");
        field.setAccessible(true);
        return field.getBoolean(button);
    }

    private static Intent next(ZActBase screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void var(String name, String value) {
        VariableHelper.saveValue(app, null, name, value);
    }

    @Test
    public void mainScreenShowsTheUserLineBucketsTilesAndBillingDay() throws Exception {
        settings.putValue("operatorname", "中国移动");
        settings.putValue("cityname", "南宁");
        settings.putValue("brandname", "全球通");
        settings.putValue("travel_state", "省内漫游");
        var("TOTAL_GPRS_BALANCE", "2097152");
        var("YYTC_TELYL", "120");
        var("YYTC_TCSYL_SMS", "35");
        var("BASIC_SSYE", "12345");
        var("BASIC_CXJF", "300");
        LogsContentProvider.getInstance(app).getWritableDatabase().execSQL(
                "insert into dub(src_id,address,body,company,date) values(7,'10661234','订购成功','星辰',1)");

        ZActMain main = openMain();
        String shown = texts(main);
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - today + 1;
        for (String text : new String[] {"您是中国移动 南宁 全球通用户", "已发短信\n35条", "12.35元", "300分", "发现1条", "省内漫游", "未安装",
                "距本月账单结束日还有" + days + "天,以上数据均来自营业厅,数据100%准确"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.favorable_new_icon).getVisibility());

        main.contentLayout.getChildAt(1).performClick();
        Intent traffic = next(main);
        assertEquals(ZActTraffic.class.getName(), traffic.getComponent().getClassName());
        assertEquals("剩余:", traffic.getStringExtra("info"));
        assertEquals("2.00", traffic.getStringExtra("value"));
        main.contentLayout.getChildAt(2).performClick();
        Intent call = next(main);
        assertEquals(ZActCall.class.getName(), call.getComponent().getClassName());
        assertEquals("120", call.getStringExtra("value"));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        ZActMain main = openMain();
        Object[][] tiles = {{R.id.sms_tile, ZActSMS.class}, {R.id.fee_tile, ZActBalance.class}, {R.id.score_tile, ZActScore.class},
            {R.id.found_tile, ZActDubSMS.class}, {R.id.travel_tile, ZActTravel.class}, {R.id.install_tile, ZActTalk.class},
            {R.id.favorable_tile, ZActFavorable.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), next(main).getComponent().getClassName());
        }
        assertEquals("false", settings.getString("fav_new_icon"));
        main.topLayout.getChildAt(0).performClick();
        assertEquals(ZActBalance.class.getName(), next(main).getComponent().getClassName());
        main.refresh();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.favorable_new_icon).getVisibility());
    }

    @Test
    public void withoutAPlanTheFirstStartAsksForOneAndToastsOnce() throws Exception {
        settings.removeKey("YYTCID");
        settings.removeKey("toastfirst");
        settings.removeKey("zft_first_login");
        ZActMain main = openMain();
        assertEquals("资费通正在与营业厅对账,请稍等片刻,此过程完全免费", ShadowToast.getTextOfLatestToast());
        assertEquals("false", settings.getString("toastfirst"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有设置套餐,是否现在设置?", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ZActChangeTc.class.getName(), next(main).getComponent().getClassName());

        ShadowToast.reset();
        openMain();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsClientNoticeOpensOnceAndItsButtonOpensTheDownload() throws Exception {
        settings.removeKey("zft_first_login");
        ZActMain main = openMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装短信客户端,免费对账和收发短信", shadowOf(notice).getMessage().toString());
        press(notice, DialogInterface.BUTTON_POSITIVE);
        Intent download = next(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ZftDataHelper.getApkDownloadUrl(), download.getDataString());
        assertEquals("false", settings.getString("zft_first_login"));
        main.refresh();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        settings.removeKey("zft_first_login");
        PackageInfo client = new PackageInfo();
        client.packageName = "cn.com.evteria.walisms";
        shadowOf(app.getPackageManager()).installPackage(client);
        ShadowDialog.reset();
        main = openMain();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(texts(main).contains("已安装"));
    }

    @Test
    public void feeTileFallsBackFromBalanceToThisAndLastMonthsBill() throws Exception {
        ZActMain main = openMain();
        assertTrue(texts(main).contains("账户余额\n未知"));
        var("BASIC_SSHF_LAST_MONTH", "58.3元");
        main.refresh();
        assertTrue(texts(main).contains("上月话费\n58.3元"));
        var("BASIC_SSHF", "5000");
        main.refresh();
        assertTrue(texts(main).contains("实时话费\n5.00元"));
    }

    @Test
    public void callBucketWithoutAPlanShowsTheLoggedMinutesAsUsed() throws Exception {
        LogsContentProvider.getInstance(app).getWritableDatabase().execSQL(
                "insert into calls(number,date,talk_duration,type,number_type) values('13800000000',?,150,1,1)",
                new Object[] {System.currentTimeMillis() - 60000});
        ZActMain main = openMain();
        main.contentLayout.getChildAt(2).performClick();
        assertEquals("unkown", next(main).getStringExtra("value"));
    }

    @Test
    public void reconcileRowStartsAManualReconcileAndShowsTheResultTime() throws Exception {
        settings.putValue("zft_is_check_running", "false");
        settings.putValue("BALANCEDAY", String.valueOf((today + 10) % 28 + 1));
        ZActMain main = openMain();
        assertEquals("尚未与营业厅成功对账", main.statusText.getText().toString());

        main.statusLayout.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否执行手工对账", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        Intent service = null;
        for (Intent started; (started = shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
            service = started;
        }
        assertEquals(ZftService.class.getName(), service.getComponent().getClassName());
        assertEquals("update", service.getStringExtra("method"));
        assertEquals("对账进行中,5分钟后呈现结果", main.statusText.getText().toString());
        assertFalse(main.statusLayout.isClickable());

        onTop(new ComponentName(app, ZActMain.class));
        app.sendBroadcast(new Intent("com.zft.task.result").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("数据于1分钟前更新,立即对账", main.statusText.getText().toString());
        assertTrue(main.statusLayout.isClickable());

        settings.putValue("BALANCEDAY", String.valueOf(today));
        main.statusLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("月结日内无法执行手工对账", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bottomMenuOpensHallCardAndMoreAndHomeReturns() throws Exception {
        ZActMain main = openMain();
        assertTrue(selected(menu(main, 0)));
        tap(menu(main, 1));
        assertEquals(MainPage_.class.getName(), next(main).getComponent().getClassName());
        tap(menu(main, 2));
        assertEquals(ZActCreditCardSearch.class.getName(), next(main).getComponent().getClassName());
        assertEquals("false", settings.getString("new_hall_icon"));
        settings.putValue("card_is_start", "true");
        tap(menu(main, 2));
        assertEquals(ZActCreditCard.class.getName(), next(main).getComponent().getClassName());
        tap(menu(main, 3));
        assertEquals(ZActMore.class.getName(), next(main).getComponent().getClassName());
        assertFalse(main.isFinishing());
        main.refresh();
        assertTrue(selected(menu(main, 0)));

        Object[][] screens = {{MainPage_.class, 1}, {ZActCreditCardSearch.class, 2}, {ZActCreditCard.class, 2}, {ZActMore.class, 3}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            ZActBase other = Robolectric.buildActivity((Class<ZActBase>) screen[0]).setup().get();
            assertTrue(selected(menu(other, (Integer) screen[1])));
            tap(menu(other, 0));
            assertTrue(other.isFinishing());
        }
        ZActMore more = Robolectric.buildActivity(ZActMore.class).setup().get();
        tap(menu(more, 1));
        assertEquals(MainPage_.class.getName(), next(more).getComponent().getClassName());
        assertTrue(more.isFinishing());
    }
}
