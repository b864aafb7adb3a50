package unnamed;

import static cn.com.evteria.zft.Screens.onTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.evsarix.VariableHelper;
import com.service.ZftService;

import cn.com.evteria.zft.Zft_Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.InflaterInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.operator.Operator;
import stubs.server.VendorServer;

/** The command engine (query SMS, replies into var.db) and the service's scheduled tasks. */
@RunWith(RobolectricTestRunner.class)
public class CommandEngineTest {

    private Application app;
    private VendorServer server;
    private ServiceController<ZftService> service;
    private final TimeZone zone = TimeZone.getDefault();

    /** The phone after its first login: a SIM, a UID, and the data of 北京/神州行 as the server gives it. */
    public static void signIn(VendorServer server) throws Exception {
        SettingsStore settings = SettingsStore.getInstance();
        String[] values = {"IMSI", StandIns.IMSI, "UID", "10001", "PID", "10", "CITYID", "10", "Brand", "30000",
            "Carrier", "CMCC", "VersionID", "Data_10_10_0_30000_101"};
        for (int i = 0; i < values.length; i += 2) {
            settings.putValue(values[i], values[i + 1]);
        }
        File dir = new File(Zft_Application.getInstance().getDataPath());
        dir.mkdirs();
        for (File file : new File(server.dataDir(), "data/10/10/30000").listFiles()) {
            if (!file.getName().equals("data.zip")) {
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
            }
        }
    }

    /** A value of var.db, or null. */
    public static String var(String name) {
        ValueHolder<String> value = new ValueHolder<String>(null);
        VariableHelper.readValue(RuntimeEnvironment.getApplication(), null, name, value, new ValueHolder<Long>(0L));
        return value.getValue();
    }

    /** Runs the main looper until done holds, for ms at most of real time. */
    public static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        signIn(server);
    }

    @After
    public void tearDown() {
        CommandManager.stopAll();
        if (service != null) {
            service.destroy();
        }
        TimeZone.setDefault(zone);
    }

    private ZftService start(String method) {
        Intent intent = new Intent(app, ZftService.class);
        if (method != null) {
            intent.putExtra("method", method);
        }
        if (service == null) {
            service = Robolectric.buildService(ZftService.class, intent).create();
        } else {
            service.withIntent(intent);
        }
        return service.startCommand(0, 0).get();
    }

    /** The task thread's clock moves on by minutes (the schedule checks every 30 minutes). */
    private void later(int minutes) {
        shadowOf(service.get().getTaskRunner().getLooper()).idleFor(minutes, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper();
    }

    /** The phone's local time is hour:00 to hour:59 from now on. */
    private static void localHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (hour - utc + 36) % 24 - 12)));
    }

    private File[] archived() {
        File[] files = new File(app.getFilesDir(), "UBUGP").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void dueTasksRunFromTheServiceScheduleOnceADay() throws Exception {
        SettingsStore.getInstance().putValue("VersionID", "Data_10_10_0_30000_100");
        CommandHandler.writeCommandFile(app, Zft_Application.getInstance().getDataPath(), "SMS", "SMS", "$10086$", "未知的回复");
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        localHour(12);
        start(null);
        later(30);

        Operator operator = Operator.current;
        waitFor(() -> operator.queries.size() == 4, 5000);
        assertEquals(Arrays.asList("CXYE", "CXHF", "CXLL", "CXJF"), operator.queries);
        waitFor(() -> "1280".equals(var("BASIC_CXJF")) && "38500".equals(var("BASIC_SSYE")), 5000);
        assertEquals("7864320", var("TOTAL_GPRS_BALANCE"));
        waitFor(() -> server.received("fileUpload").size() == 3
                && "Data_10_10_0_30000_101".equals(SettingsStore.getInstance().getString("VersionID")), 10000);
        String uploads = "";
        for (VendorServer.Request upload : server.received("fileUpload")) {
            uploads += upload.get("FileType") + ",";
        }
        assertTrue(uploads, uploads.contains("UF_UDATA,") && uploads.contains("UF_UOP,") && uploads.contains("UF_BUG,"));
        waitFor(() -> archived().length == 0, 2000);

        later(30);
        Thread.sleep(300);
        assertEquals(4, operator.queries.size());
        assertEquals(1, server.received("VersionUpdate").size());
        assertEquals(3, server.received("fileUpload").size());
    }

    @Test
    public void theStatReportGivesTheOperatorsServicesWithTheirFeePeriod() throws Exception {
        start(null);
        VariableHelper.saveValue(app, "10086", "SP_SERVICES_LIST", "彩铃,5元/月");
        ShadowLooper.idleMainLooper();
        ReportBuilder report = new ReportBuilder();
        report.build();
        String text = new String(new InflaterInputStream(new ByteArrayInputStream(report.compress())).readAllBytes(), "UTF-8");
        Calendar today = Calendar.getInstance();
        String date = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
        assertTrue(text, text.contains("server_list=彩铃," + date + ",每月,5.0,\n"));
    }

    @Test
    public void dailyReconcileWaitsForALockedScreenBeforeEightPm() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        localHour(21);
        start(null);
        later(30);
        assertTrue(Operator.current.queries.isEmpty());

        localHour(12);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        later(30);
        assertTrue(Operator.current.queries.isEmpty());

        shadowOf(keyguard).setinRestrictedInputMode(true);
        later(30);
        waitFor(() -> Operator.current.queries.size() == 4, 5000);
    }

    @Test
    public void taskLinesAreDueFromTheirHourOn() {
        Calendar day = new GregorianCalendar(2030, Calendar.MARCH, 15, 7, 59);
        TaskInfo single = new TaskInfo(null, "T01 * * * 8 D4 CXYE,CXLL");
        assertTrue(single.isValid());
        assertFalse(single.matches(day.getTime()));
        day.set(Calendar.HOUR_OF_DAY, 8);
        assertTrue(single.matches(day.getTime()));
        day.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(single.matches(day.getTime()));
        assertEquals(Arrays.asList("CXYE", "CXLL"), Arrays.asList(single.getParams()));

        day.set(Calendar.HOUR_OF_DAY, 10);
        assertTrue(new TaskInfo(null, "T02  *  *  *  9,14  A1").matches(day.getTime()));
        assertTrue(new TaskInfo(null, "T03 * * * 10-10 G7").matches(day.getTime()));
        assertTrue(new TaskInfo(null, "T04 2030 3 1,15 10 B2").matches(day.getTime()));
        assertFalse(new TaskInfo(null, "T05 * 4 * 10 B2").matches(day.getTime()));
        assertFalse(new TaskInfo(null, "T06 * * 14 10 B2").matches(day.getTime()));
        assertFalse(new TaskInfo(null, "T07 * * * * A1").matches(day.getTime()));
        assertFalse(new TaskInfo(null, "T08 * * * 8 F6 CXYE").matches(day.getTime()));
        assertFalse(new TaskInfo(null, "T09 * * 8 A1").isValid());
        assertFalse(new TaskInfo(null, "X10 * * * 8 A1").isValid());
        assertFalse(new TaskInfo(null, "T11 * * * eight A1").isValid());
    }

    @Test
    public void repliesAreMatchedByTemplateAndConvertedToTheUnitsOfVarDb() throws Exception {
        ConfigInfo[] templates = DataParser.readTemplates(new ByteArrayInputStream((
                "# sample\nNAME=CX\nADDRESS=1065795555*\nSEND=CX\nREPLY=余额 {BASIC_SSYE}，*已用{TOTAL_GPRS_USED}\n"
                + "REPLY=剩余{TOTAL_GPRS_BALANCE}流量\nREPLY=积分{BASIC_CXJF}分\nREPLY=通话{YYTC_TELYL}，\n"
                + "REPLY=套餐：{SP_SERVICES_LIST}\n").getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, templates.length);
        assertEquals("CX", templates[0].name);
        String[][] cases = {
            {"余额 38.50元，本月已用1.5GB", "BASIC_SSYE=38500,TOTAL_GPRS_USED=1610612736"},
            {"余额\n5角，已用300", "BASIC_SSYE=500,TOTAL_GPRS_USED=307200"},
            {"余额-8分，另外已用512kb", "BASIC_SSYE=-80,TOTAL_GPRS_USED=524288"},
            {"余额1,234.50，已用12.50 MB", "BASIC_SSYE=1234500,TOTAL_GPRS_USED=13107200"},
            {"剩余2048B流量；积分1,280分", "TOTAL_GPRS_BALANCE=2048,BASIC_CXJF=1280"},
            {"通话2小时，", "YYTC_TELYL=120"},
            {"通话45分钟，", "YYTC_TELYL=45"},
            {"套餐： 彩铃 ,来电显示\n回复1退订", "SP_SERVICES_LIST=彩铃 ,来电显示"},
        };
        for (String[] c : cases) {
            String got = "";
            for (Pair<String, String> value : DataParser.matchRecords(templates, c[0].getBytes("UTF-8"), null, "10657955551")) {
                got += (got.isEmpty() ? "" : ",") + value.first + "=" + value.second;
            }
            assertEquals(c[0], c[1], got);
        }
        assertNull(DataParser.matchRecords(templates, "余额38.50元".getBytes("UTF-8"), null, "10086"));
        assertNull(DataParser.matchRecords(templates, "账户余额为38.50元".getBytes("UTF-8"), null, "10657955551"));
        ConfigInfo[] anySender = DataParser.readTemplates(new ByteArrayInputStream("REPLY=余额{BASIC_SSYE}元".getBytes("UTF-8")));
        assertEquals("BASIC_SSYE", DataParser.matchRecords(anySender, "余额3元".getBytes("UTF-8"), null, "95555").get(0).first);
    }

    @Test
    public void splitRepliesAreJoinedAndUnreadableSmsAreArchived() throws Exception {
        start("update");
        waitFor(() -> "1280".equals(var("BASIC_CXJF")), 5000);
        int archivedBefore = archived().length;

        Operator.deliver("10086", "(2/2)额为12.30元。【中国移动】");
        ShadowLooper.idleMainLooper();
        assertEquals("38500", var("BASIC_SSYE"));
        Operator.deliver("10086", "(1/2)尊敬的客户，您的账户余");
        ShadowLooper.idleMainLooper();
        assertEquals("12300", var("BASIC_SSYE"));
        assertEquals(archivedBefore, archived().length);

        Operator.deliver("10086", "尊敬的客户，您的流量套餐将于下月生效。【中国移动】");
        ShadowLooper.idleMainLooper();
        assertEquals(archivedBefore + 1, archived().length);
    }

    @Test
    public void failedSendsEndTheCommandsAndASecondUpdateWaitsForTheFirst() throws Exception {
        Operator.current.sendResult = SmsManager.RESULT_ERROR_RADIO_OFF;
        start("update");
        waitFor(() -> CommandManager.getInstances().length == 1
                && "CXYE:FAIL;CXHF:FAIL;CXLL:FAIL;CXJF:FAIL;".equals(CommandManager.getInstances()[0].buildStatusString()), 5000);
        assertTrue(Operator.current.queries.isEmpty());
        assertNull(var("BASIC_SSYE"));

        Operator.current.sendResult = Activity.RESULT_OK;
        start("update");
        waitFor(() -> broadcast("com.zft.task.dz.runing") != null, 5000);
        assertEquals(1, CommandManager.getInstances().length);
        assertTrue(Operator.current.queries.isEmpty());
        assertEquals("true", SettingsStore.getInstance().getString("zft_is_check_running"));
    }

    @Test
    public void unansweredQueriesAreReportedAfterTheRetryInterval() throws Exception {
        onTop(new ComponentName("com.android.launcher", "Launcher"));
        Operator.current = null; // the operator's SMS service is silent
        start("update");
        waitFor(() -> CommandManager.getInstances().length == 1, 5000);
        CommandManager.getInstances()[0].retryIntervalMs = 0;
        waitFor(() -> "false".equals(SettingsStore.getInstance().getString("zft_is_check_running")), 15000);
        assertEquals("CXYE:RUNNING;CXHF:RUNNING;CXLL:RUNNING;CXJF:RUNNING;", broadcast("com.zft.task.result").getStringExtra("TaskResult"));
        assertTrue(SettingsStore.getInstance().getString("com.zft.checking.date") != null);
    }

    private Intent broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
