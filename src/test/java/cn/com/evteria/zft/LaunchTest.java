package cn.com.evteria.zft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.findText;
import static cn.com.evteria.zft.Screens.launch;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.com.evteria.zft.act.ZActFirstInduct;
import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.act.ZActPrivate;
import cn.com.evteria.zft.businesshall.SelectCity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIns;
import unnamed.SettingsStore;

/** The app's start: Zft_Application, then the launcher's routes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationStartCreatesSettingsAndCopiesRawData() throws Exception {
        assertEquals("4501070", SettingsStore.getInstance().readString("CID"));
        File copied = new File(app.getFilesDir(), "smsdefaultcloud");
        for (int i = 0; i < 100 && !copied.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(copied.exists());
    }

    @Test
    public void newInstallShowsPrivacyAndAcceptingOpensCitySelection() {
        Intent next = launch();
        assertEquals(ZActPrivate.class.getName(), next.getComponent().getClassName());
        ZActPrivate privacy = Robolectric.buildActivity(ZActPrivate.class, next).setup().get();
        assertNotNull(findText(privacy.getWindow().getDecorView(), "隐私保护声明"));
        String statement = String.join("", app.getResources().getStringArray(R.array.private_statement));
        assertNotNull(findText(privacy.getWindow().getDecorView(), statement));

        click(privacy, "同意");
        assertEquals(SelectCity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void refusingClosesThePrivacyScreen() {
        ZActPrivate privacy = Robolectric.buildActivity(ZActPrivate.class).setup().get();
        click(privacy, "拒绝");
        assertTrue(privacy.isFinishing());
        assertNull(shadowOf(privacy).getNextStartedActivity());
    }

    @Test
    public void knownSimWithDataGoesToTheGuideThenMain() throws Exception {
        SettingsStore settings = SettingsStore.getInstance();
        settings.putValue("IMSI", StandIns.IMSI);
        settings.putValue("UID", "10001");
        settings.putValue("VersionID", "Data_10_10_0_30000_101");
        File dir = new File(Zft_Application.getInstance().getDataPath());
        dir.mkdirs();
        for (String name : new String[] {"100870072046.d", "478102313272.d", "ISIYNMJEPZOGH", "115RHE0EX8.dat", "EFLSOPPSIZNNV"}) {
            new File(dir, name).createNewFile();
        }
        assertEquals(ZActFirstInduct.class.getName(), launch().getComponent().getClassName());

        settings.putValue("first_introduction", "true");
        assertEquals(ZActMain.class.getName(), launch().getComponent().getClassName());

        new File(dir, "ISIYNMJEPZOGH").delete();
        assertEquals(SelectCity.class.getName(), launch().getComponent().getClassName());
        assertNull(settings.readString("VersionID"));
    }

    @Test
    public void newSimWipesTheSettingsAndNoSimOnlyWarns() {
        SettingsStore.getInstance().putValue("IMSI", "460009999999999");
        SettingsStore.getInstance().putValue("UID", "10001");
        assertEquals(ZActPrivate.class.getName(), launch().getComponent().getClassName());
        assertNull(SettingsStore.getInstance().readString("UID"));

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId(null);
        assertNull(launch());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("没有插入SIM卡"));
    }
}
