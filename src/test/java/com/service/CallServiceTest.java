package com.service;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.act.ZActTravel;
import cn.com.evteria.zft.act.ZCallReportDialog;

import com.evsarix.VariableHelper;
import com.service.callLogs.LogsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.StandIns;
import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;
import stubs.server.VendorServer;
import unnamed.CommandManager;
import unnamed.SettingsStore;

/**
 * The background service started by its intent: the call prompt, auto IP dialling, the
 * post-call report and the fee and traffic reminders, driven by the phone's broadcasts, the call
 * log and the operator's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    private Application app;
    private SettingsStore settings;
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        installPlan(settings, server);
    }

    @After
    public void tearDown() {
        CommandManager.stopAll();
    }

    /** City 10, brand 30000 and its plan 101 from the stand-in server, the billing cycle from today. */
    public static void installPlan(SettingsStore settings, VendorServer server) throws Exception {
        settings.putValue("CITYID", "10");
        settings.putValue("Brand", "30000");
        settings.putValue("Carrier", "CMCC");
        settings.putValue("YYTC_IDKEY", "101," + Base64.getEncoder().encodeToString("zft30000".getBytes("UTF-8")) + ";");
        settings.putValue("YYTCID", "101");
        settings.putValue("BALANCEDAY", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        File to = new File(Zft_Application.getInstance().getDataPath());
        to.mkdirs();
        for (String name : new String[] {"478102313272.d", "100870072046.d", "115RHE0EX8.dat"}) {
            Files.copy(new File(server.dataDir(), "data/10/10/30000/" + name).toPath(), new File(to, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The service as the system runs it for an intent. */
    public static ServiceController<ZftService> start(String method) {
        return Robolectric.buildService(ZftService.class, intent(method)).create().startCommand(0, 0);
    }

    private static Intent intent(String method) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZftService.class);
        return method == null ? intent : intent.putExtra("method", method);
    }

    public static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** The dialler's ordered NEW_OUTGOING_CALL; gives the number the phone goes on to dial (null: cancelled). */
    public static String dial(String number) {
        String[] dialled = {"?"};
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        dialled[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
        return dialled[0];
    }

    /** A whole call: the broadcasts, then the call log's row; gives the report screen's intent, if any. */
    public static Intent call(String number, boolean incoming, int seconds) {
        Application app = RuntimeEnvironment.getApplication();
        if (incoming) {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        } else {
            dial(number);
        }
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("date", System.currentTimeMillis() - (seconds + 5) * 1000L);
        row.put("duration", seconds);
        row.put("type", incoming ? 1 : 2);
        app.getContentResolver().insert(CallLogProvider.CALLS, row);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The logged calls: number type area seconds money, one a line. */
    public static String rows() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(LogsContract.CallsColumns.contentUri, null, null, null, "_id")) {
            while (c.moveToNext()) {
                out.append(c.getString(c.getColumnIndex("number"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("type"))).append(' ')
                        .append(c.getString(c.getColumnIndex("area"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("talk_duration"))).append(' ')
                        .append(c.getInt(c.getColumnIndex("money"))).append('\n');
            }
        }
        return out.toString();
    }

    /** The floating call window (a phone-type window), or null. */
    public static View callWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                return view;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void ringingAndDialledNumbersShowTheirPlaceAndKindWhereTheSettingsSay() {
        settings.putValue("setting_dialog_x", "30");
        settings.putValue("setting_dialog_y", "-40");
        start(null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13901001234");
        View window = callWindow();
        assertEquals("13901001234\n北京北京 中国移动\n", texts(window));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(30, at.x);
        assertEquals(-40, at.y);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(callWindow());

        assertEquals("02112345678", dial("02112345678"));
        assertNull(callWindow());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals("02112345678\n上海上海\n", texts(callWindow()));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(callWindow());
    }

    @Test
    public void promptNamesServiceIpAndUnknownNumbersAndCanBeTurnedOff() {
        start(null);
        settings.putValue("call_dialog_state", "false");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13901001234");
        assertNull(callWindow());
        // without the prompt the call is still priced, logged and reported
        Intent report = call("13901001234", true, 30);
        assertEquals(ZCallReportDialog.class.getName(), report.getComponent().getClassName());
        assertEquals("13901001234 0 北京 30 0\n", rows());

        settings.putValue("call_dialog_state", "true");
        String[][] cases = {{"10086", "中国移动客户服务"}, {"1795113901001234", "北京北京 中国移动"}, {"99999", "未知 未知"}};
        for (String[] c : cases) {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, c[0]);
            assertEquals(c[0] + "\n" + c[1] + "\n", texts(callWindow()));
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        }
    }

    @Test
    public void autoIpRedialsALongDistanceCallWithTheHeader() throws Exception {
        settings.putValue("ESettingAutoIpCallOnoff", "true");
        settings.putValue("ESettingAutoIpCallIpHeader", "17951");
        start(null);
        assertNull(dial("02087654321"));
        Intent redial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, redial.getAction());
        assertEquals("tel:1795102087654321", redial.getDataString());

        // the phone dials the new number: it is left alone and priced as an IP call
        Intent report = call("1795102087654321", false, 61);
        assertEquals("1795102087654321 3 广东 61 540\n", rows());
        ZCallReportDialog screen = Robolectric.buildActivity(ZCallReportDialog.class, report).setup().get();
        assertTrue(texts(screen).contains("IP电话"));
    }

    @Test
    public void autoIpLeavesLocalServiceIpExcludedCallsAndWorksOnlyWhenOn() throws Exception {
        settings.putValue("ESettingAutoIpCallOnoff", "true");
        settings.putValue("ESettingAutoIpCallIpHeader", "17951");
        settings.putValue("ESettingAutoIpCallNotNumbers", "075512345678");
        settings.putValue("ESettingAutoIpCallNotAreas", "21");
        start(null);
        // a local mobile and landline, a service number, a number already with an IP header, an
        // excluded number and a number of an excluded area
        for (String number : new String[] {"13901001234", "01012345678", "10086", "1795102087654321", "075512345678",
            "02112345678"}) {
            assertEquals(number, dial(number));
        }
        assertNull(dial("13800001234"));
        assertEquals("tel:1795113800001234", shadowOf(app).getNextStartedActivity().getDataString());
        // a landline of the phone's own city when its area code has three digits
        settings.putValue("CITYID", "571");
        File city = new File(Zft_Application.getInstance().getDataPath());
        city.mkdirs();
        Files.copy(new File(server.dataDir(), "data/10/10/30000/115RHE0EX8.dat").toPath(), new File(city, "115RHE0EX8.dat").toPath());
        assertEquals("057112345678", dial("057112345678"));

        settings.putValue("ESettingAutoIpCallOnoff", "false");
        assertEquals("13800001234", dial("13800001234"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void finishedCallIsPricedLoggedAndReportedUntilClosed() {
        ContentValues contact = new ContentValues();
        contact.put("raw_contact_id", 7);
        contact.put("mimetype", "vnd.android.cursor.item/phone_v2");
        contact.put("data1", "13901001234");
        app.getContentResolver().insert(ContactsProvider.DATA, contact);
        contact.put("mimetype", "vnd.android.cursor.item/name");
        contact.put("data1", "张三");
        app.getContentResolver().insert(ContactsProvider.DATA, contact);
        start(null);

        Intent report = call("13901001234", false, 65);
        assertEquals("13901001234 1 北京 65 300\n", rows());
        ZCallReportDialog screen = Robolectric.buildActivity(ZCallReportDialog.class, report).setup().get();
        assertEquals("张三\n北京\n本地拨打\n1分5秒\n消费:0.30元\n5s\n\n关闭\n", texts(screen));
        click(screen, "关闭");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportClosesWhenItsShowTimeRunsOut() throws Exception {
        settings.putValue("call_reportdialog_showtime", "2");
        start(null);
        ZCallReportDialog screen = Robolectric.buildActivity(ZCallReportDialog.class, call("02112345678", false, 125))
                .setup().get();
        assertTrue(texts(screen).contains("长途拨打\n2分5秒\n消费:0.75元\n2s"));
        waitFor(() -> texts(screen).contains("1s"), 3000);
        assertFalse(screen.isFinishing());
        waitFor(screen::isFinishing, 3000);
    }

    @Test
    public void eachAnsweredCallIsLoggedOnce() {
        start(null);
        call("13901001234", true, 30);
        // another pick-up while the call log only changes: no second row
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        app.getContentResolver().notifyChange(CallLogProvider.CALLS, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // an unanswered outgoing call
        assertNull(call("13901001235", false, 0));
        // the next call is logged again
        call("13901001236", false, 61);
        assertEquals("13901001234 0 北京 30 0\n13901001236 1 北京 61 300\n", rows());
    }

    @Test
    public void chosenRoamingStatePricesAndReportsCallsAsRoaming() {
        ZActTravel travel = Robolectric.buildActivity(ZActTravel.class).setup().get();
        click(travel, "设置  >");
        AlertDialog states = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("省外漫游", states.getListView().getAdapter().getItem(2));
        shadowOf(states.getListView()).performItemClick(2);
        start(null);

        ZCallReportDialog out = Robolectric.buildActivity(ZCallReportDialog.class, call("13901001234", false, 65)).setup().get();
        assertTrue(texts(out).contains("漫游拨打"));
        ZCallReportDialog in = Robolectric.buildActivity(ZCallReportDialog.class, call("13901001235", true, 65)).setup().get();
        assertTrue(texts(in).contains("漫游接听"));
        // without a plan, the roaming state still gives the logged kind
        settings.remove("YYTCID");
        Zft_Application.getInstance().getAppHelper().refresh();
        call("13901001236", false, 30);
        assertEquals("13901001234 8 北京 65 1200\n13901001235 9 北京 65 800\n13901001236 6  30 0\n", rows());
    }

    @Test
    public void withoutAPlanCallsAreLoggedUnpricedAndTheReportOmitsTheFee() {
        settings.remove("YYTCID");
        start(null);
        ZCallReportDialog screen = Robolectric.buildActivity(ZCallReportDialog.class, call("02112345678", false, 65))
                .setup().get();
        assertEquals("02112345678\n上海\n本地拨打\n1分5秒\n\n5s\n\n关闭\n", texts(screen));
        assertEquals("02112345678 1  65 0\n", rows());

        settings.putValue("call_report_power", "false");
        Intent report = call("13901001234", true, 30);
        assertTrue(Robolectric.buildActivity(ZCallReportDialog.class, report).setup().get().isFinishing());
    }

    @Test
    public void reconciledBillBalanceAndTrafficPastTheLimitsGiveReminders() throws Exception {
        File dir = new File(Zft_Application.getInstance().getDataPath());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "ISIYNMJEPZOGH")))) {
            for (File cd : new File("stubs/data/ISIYNMJEPZOGH").listFiles()) {
                zip.putNextEntry(new ZipEntry(cd.getName()));
                zip.write(Files.readAllBytes(cd.toPath()));
            }
        }
        Files.copy(new File("stubs/data/EFLSOPPSIZNNV.txt").toPath(), new File(dir, "EFLSOPPSIZNNV").toPath());
        onTop(new ComponentName(app, ZActMain.class));
        settings.putValue("ESettingCostupRemindOnOff", "true");
        settings.putValue("ESettingsUpLimitSSHF", "50000");
        settings.putValue("ESettingsUpLimitSSYE", "50000");
        settings.putValue("ESettingFlowupRemindOnOff", "true");
        settings.putValue("ESettingsUpLimitGPRS", "10485760");

        // the operator answers: bill 61.20, balance 38.50, 12.5 MB used
        start("update");
        waitFor(() -> shadowOf(notifications()).size() == 3, 8000);
        String[][] expected = {{"897851", "话费提醒", "您的实时话费超出限额"}, {"897852", "话费提醒", "您的实时余额不足50元"},
            {"897853", "流量提醒", "您的实时流量超出上限"}};
        for (String[] e : expected) {
            Notification n = shadowOf(notifications()).getNotification(Integer.parseInt(e[0]));
            assertEquals(e[1], shadowOf(n).getContentTitle());
            assertEquals(e[2], shadowOf(n).getContentText());
            assertEquals(ZActMain.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void remindersStayQuietWithinTheLimitsWhenOffAndAfterStoptraffic() {
        settings.putValue("ESettingCostupRemindOnOff", "true");
        settings.putValue("ESettingsUpLimitSSHF", "70000");
        settings.putValue("ESettingsUpLimitSSYE", "30000");
        settings.putValue("ESettingFlowupRemindOnOff", "true");
        settings.putValue("ESettingsUpLimitGPRS", "20971520");
        ServiceController<ZftService> controller = start(null);
        ZftService service = controller.get();
        // what a reconcile stores: each value changed is broadcast
        VariableHelper.saveValue(service, "CXHF", "BASIC_SSHF", "61200");
        VariableHelper.saveValue(service, "CXYE", "BASIC_SSYE", "38500");
        VariableHelper.saveValue(service, "CXLL", "TOTAL_GPRS_USED", "13107200");
        // a limit of 1 yuan or less is no limit
        settings.putValue("ESettingsUpLimitSSHF", "1000");
        VariableHelper.saveValue(service, "CXHF", "BASIC_SSHF", "61200");
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications()).size());

        settings.putValue("ESettingsUpLimitSSHF", "50000");
        settings.putValue("ESettingCostupRemindOnOff", "false");
        VariableHelper.saveValue(service, "CXHF", "BASIC_SSHF", "61200");
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications()).size());

        settings.putValue("ESettingCostupRemindOnOff", "true");
        controller.withIntent(intent("stoptraffic")).startCommand(0, 1);
        shadowOf(service.getTaskRunner().getLooper()).idle();
        VariableHelper.saveValue(service, "CXHF", "BASIC_SSHF", "61200");
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications()).size());
    }
}
