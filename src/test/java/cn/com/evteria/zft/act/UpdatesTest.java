package cn.com.evteria.zft.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.com.evteria.zft.Screens.message;
import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Screens;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** The data update from More, the daily app-version check and the daily open-app report. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

    private VendorServer server;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        settings = SettingsStore.getInstance();
        settings.putValue("IMSI", StandIns.IMSI);
        settings.putValue("UID", "10001");
        settings.putValue("PID", "25");
        settings.putValue("CITYID", "25");
        settings.putValue("Brand", "30000");
        settings.putValue("Carrier", "CMCC");
    }

    @Test
    public void dataUpdateSaysUpToDateOrUpdated() {
        ZActMore more = Robolectric.buildActivity(ZActMore.class).setup().get();
        Screens.click(more, more.getString(R.string.zft_settings_default_alert_title));
        ZActUpdate update = Robolectric.buildActivity(ZActUpdate.class, shadowOf(more).getNextStartedActivity())
                .setup().get();

        settings.putValue("VersionID", "Data_25_25_0_30000_101");
        Screens.click(update, update.getString(R.string.item_inspect));
        waitFor(() -> message().equals("您的数据版本已经是最新版本,无需更新"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        settings.remove("VersionID");
        Screens.click(update, update.getString(R.string.item_inspect));
        waitFor(() -> message().equals("您的数据版本已经更新到最新版本"));
        assertEquals("Data_25_25_0_30000_101", settings.getString("VersionID"));
        assertTrue(new File(update.getFilesDir(), "25/30000/115RHE0EX8.dat").length() > 0);
    }

    @Test
    public void dataUpdateReportsNoNetworkAndRefusedData() {
        ZActUpdate update = Robolectric.buildActivity(ZActUpdate.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) update.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.click(update, update.getString(R.string.item_inspect));
        waitFor(() -> message().equals("网络连接失败，请检查网络设置"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        shadowOf(cm).setActiveNetworkInfo(network);
        settings.putValue("CITYID", "21");
        Screens.click(update, update.getString(R.string.item_inspect));
        waitFor(() -> message().equals("更新失败，请稍候再试"));
    }

    @Test
    public void versionCheckRunsOnceADayAndOffersTheNewVersion() throws Exception {
        onTop(new ComponentName(RuntimeEnvironment.getApplication(), ZActMain.class));

        Robolectric.buildActivity(ZActMain.class).setup();
        waitFor(() -> message().contains("发现新版本") && message().contains("3.8.0"));

        settings.putValue("last_versionupdate_day",
                String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28 + 1));
        onTop(new ComponentName(RuntimeEnvironment.getApplication(), ZActMore.class));
        Robolectric.buildActivity(ZActMain.class).setup();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("资费通有新版本发布", shadowOf(shadowOf(notifications).getAllNotifications().get(0))
                .getContentTitle());

        Robolectric.buildActivity(ZActMain.class).setup();
        Thread.sleep(500);
        assertEquals(2, versionChecks().size());
    }

    @Test
    public void openAppReportSendsTheCountsOnceADay() {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log");
        Robolectric.buildActivity(ZActLogo.class).setup().pause().stop();
        waitFor(log::exists);
        assertTrue(server.received("userActivity").isEmpty());

        Robolectric.buildActivity(ZActLogo.class).setup().pause().stop();
        waitFor(() -> !server.received("userActivity").isEmpty());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today + ",1;", server.received("userActivity").get(0).get("OPEN_APP"));
    }

    private List<VendorServer.Request> versionChecks() {
        List<VendorServer.Request> checks = server.received("VersionUpdate");
        checks.removeIf(r -> !r.host.startsWith("u.billing.example"));
        return checks;
    }
}
