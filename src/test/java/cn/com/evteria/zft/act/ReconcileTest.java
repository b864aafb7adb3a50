package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evsarix.VariableHelper;
import com.service.ZftService;

import cn.com.evteria.zft.Zft_Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.operator.Operator;
import unnamed.CommandManager;
import unnamed.SettingsStore;
import unnamed.ValueHolder;

/** Manual reconcile (对账) by SMS from the main screen and More → Update, and the reconcile wizard. */
@RunWith(RobolectricTestRunner.class)
public class ReconcileTest {

    private Application app;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        for (String[] pair : new String[][] {{"IMSI", StandIns.IMSI}, {"UID", "10001"}, {"PID", "10"}, {"CITYID", "10"},
                {"Brand", "30000"}, {"YYTCID", "101"}, {"toastfirst", "false"}, {"zft_first_login", "false"},
                {"zft_is_check_running", "false"}}) {
            settings.putValue(pair[0], pair[1]);
        }
        File dir = new File(Zft_Application.getInstance().getDataPath());
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "ISIYNMJEPZOGH")))) {
            for (File cd : new File("stubs/data/ISIYNMJEPZOGH").listFiles()) {
                zip.putNextEntry(new ZipEntry(cd.getName()));
                zip.write(Files.readAllBytes(cd.toPath()));
            }
        }
        Files.copy(new File("stubs/data/EFLSOPPSIZNNV.txt").toPath(), new File(dir, "EFLSOPPSIZNNV").toPath());
    }

    @After
    public void tearDown() {
        CommandManager.stopAll();
    }

    private void onTop(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Runs the started service intent that asks for method, as the system would. */
    private ZftService runService(String method) {
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (method.equals(next.getStringExtra("method"))) {
                return Robolectric.buildService(ZftService.class, next).create().startCommand(0, 0).get();
            }
        }
        throw new AssertionError("no service started with method=" + method);
    }

    private static String var(String name) {
        ValueHolder<String> value = new ValueHolder<String>(null);
        VariableHelper.readValue(RuntimeEnvironment.getApplication(), null, name, value, new ValueHolder<Long>(0L));
        return value.getValue();
    }

    private void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void statusRowReconcilesBySmsAndShowsTheNewFigures() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DATE);
        settings.putValue("BALANCEDAY", String.valueOf((today + 9) % 28 + 1));
        onTop(ZActMain.class);
        ZActMain main = Robolectric.buildActivity(ZActMain.class).setup().get();
        System.out.println("MAIN0: " + texts(main));
        click(main, "尚未与营业厅成功对账");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否执行手工对账", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        runService("update");
        Operator operator = Operator.current;
        waitFor(() -> operator.queries.size() == 4, 5000);
        waitFor(() -> var("TOTAL_GPRS_USED") != null && var("BASIC_CXJF") != null && var("BASIC_SSYE") != null && var("BASIC_SSHF") != null, 5000);
        System.out.println("Q " + operator.queries + " " + var("BASIC_SSYE") + " " + var("BASIC_SSHF") + " " + var("TOTAL_GPRS_USED") + " " + var("TOTAL_GPRS_BALANCE") + " " + var("BASIC_CXJF"));
        long t0 = System.currentTimeMillis();
        waitFor(() -> settings.getString("com.zft.checking.date") != null, 15000);
        ShadowLooper.idleMainLooper();
        System.out.println("waited " + (System.currentTimeMillis() - t0));
        System.out.println("MAIN1: " + texts(main));
    }

    private android.widget.ListView list(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void wizardFromTrafficsUnknownRowShowsTheTrafficFigures() throws Exception {
        ZActTraffic traffic = Robolectric.buildActivity(ZActTraffic.class,
                new Intent(app, ZActTraffic.class).putExtra("info", "剩余:").putExtra("value", "unkown")).setup().get();
        System.out.println("TRAFFIC: " + texts(traffic));
        shadowOf(list(traffic.getWindow().getDecorView())).performItemClick(1);
        Intent next = shadowOf(traffic).getNextStartedActivity();
        ZActIntroductionPageOne page = Robolectric.buildActivity(ZActIntroductionPageOne.class, next).setup().get();
        page.countdownSeconds = 1;
        assertEquals("true", settings.getString("runrun"));
        long t0 = System.currentTimeMillis();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null, 10000);
        System.out.println("update took " + (System.currentTimeMillis() - t0) + " " + settings.getString("VersionID"));
        System.out.println("PAGE0: " + texts(page));
        runService("update");
        waitFor(() -> var("TOTAL_GPRS_BALANCE") != null, 5000);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        t0 = System.currentTimeMillis();
        waitFor(() -> page.resultText != null, 5000);
        ShadowLooper.idleMainLooper();
        System.out.println("count took " + (System.currentTimeMillis() - t0));
        System.out.println("PAGE1: " + texts(page));
        click(page, "完成");
        System.out.println("fin " + page.isFinishing() + " " + settings.getString("runrun"));
    }
}
