package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.evsarix.VariableHelper;
import com.service.ZftService;

import cn.com.evteria.zft.Zft_Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.operator.Operator;
import stubs.server.CoreHandler;
import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTaskTest {

    private Application app;
    private SettingsStore settings;
    private VendorServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        CoreHandler.reset();
        server.clearReceived();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        for (String[] pair : new String[][] {{"IMSI", StandIns.IMSI}, {"UID", "10001"}, {"PID", "10"}, {"CITYID", "10"},
                {"Brand", "30000"}, {"VersionID", "Data_10_10_0_30000_100"}}) {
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
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = 12 - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        System.out.println("local hour " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    @After
    public void tearDown() {
        CommandManager.stopAll();
        TimeZone.setDefault(zone);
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
    public void dueTasksRunFromTheServiceSchedule() throws Exception {
        CommandHandler.writeCommandFile(app, Zft_Application.getInstance().getDataPath(), "SMS", "SMS", "$10086$", "unknown reply");
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        ZftService service = Robolectric.buildService(ZftService.class, new Intent(app, ZftService.class)).create().startCommand(0, 0).get();
        shadowOf(service.getTaskRunner().getLooper()).idleFor(30, TimeUnit.MINUTES);
        Operator operator = Operator.current;
        waitFor(() -> operator.queries.size() == 4, 5000);
        waitFor(() -> var("BASIC_SSYE") != null, 5000);
        waitFor(() -> server.received("fileUpload").size() >= 3, 10000);
        for (VendorServer.Request r : server.received()) System.out.println("REQ " + r.msgType() + " " + r.get("FileType") + " " + r.host);
        System.out.println("VersionID " + settings.getString("VersionID"));
    }
}
