package cn.com.evteria.zft.businesshall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.com.evteria.zft.Screens.message;
import static cn.com.evteria.zft.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Screens;
import cn.com.evteria.zft.act.ZActFirstInduct;
import cn.com.evteria.zft.act.ZActPrivate;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandIns;
import stubs.server.CoreHandler;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** The first-login setup, from the privacy screen to the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    private VendorServer server;
    private SelectCity screen;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        ZActPrivate privacy = Robolectric.buildActivity(ZActPrivate.class, Screens.launch()).setup().get();
        Screens.click(privacy, "同意");
        Intent next = shadowOf(privacy).getNextStartedActivity();
        screen = Robolectric.buildActivity(SelectCity.class, next).setup().get();
    }

    @Test
    public void confirmingACityRegistersInstallsTheDataAndOpensTheGuide() {
        search("nanjing");
        pick("南京", 1);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ZActFirstInduct.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SettingsStore settings = SettingsStore.getInstance();
        assertEquals("10001", settings.getString("UID"));
        assertEquals("25", settings.getString("CITYID"));
        assertEquals("全球通", settings.getString("brandname"));
        assertEquals("Data_25_25_0_10000_101", settings.getString("VersionID"));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[] {"478102313272.d", "100870072046.d", "115RHE0EX8.dat", "ISIYNMJEPZOGH",
                "EFLSOPPSIZNNV"}) {
            assertTrue(name, new File(files, "25/10000/" + name).length() > 0);
        }
        assertTrue(new File(files, "tc_info").length() > 0);
        assertEquals(StandIns.IMEI, server.received("register").get(0).get("IMEI"));
        waitFor(() -> serviceStarted("init"));
    }

    @Test
    public void searchFindsACityByPinyinInitialsAndStartOfName() {
        for (String query : new String[] {"nanjing", "nj", "南"}) {
            search(query);
            assertTrue(query, Screens.texts(screen).contains("南京"));
            assertFalse(query, Screens.texts(screen).contains("北京"));
        }
        search("zzzz");
        assertTrue(Screens.texts(screen).contains("对不起未找到该城市"));
    }

    @Test
    public void noNetworkGivesItsDialog() {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        pick("北京", 0);
        assertTrue(message().contains("没有可用的网络"));
        assertTrue(server.received("register").isEmpty());
    }

    @Test
    public void serverFailureOffersRetryAndRetryWorks() {
        server.onMessage("register", r -> {
            throw new Exception("down");
        });
        pick("北京", 0);
        waitFor(() -> message().contains("网络错误"));
        server.onMessage("register", CoreHandler::register);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ZActFirstInduct.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Data_10_10_0_30000_101", SettingsStore.getInstance().getString("VersionID"));
    }

    @Test
    public void dataTheServerRefusesEndsWithItsDialog() {
        pick("上海", 0);
        waitFor(() -> message().equals("用户注册失败"));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertNull(SettingsStore.getInstance().getString("VersionID"));

        server.onMessage("OtherFileUpdate", r -> CoreHandler.otherFiles(r).replace("/data/other/", "/data/gone/"));
        pick("北京", 0);
        waitFor(() -> message().equals("下载数据失败"));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertNull(SettingsStore.getInstance().getString("VersionID"));
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.search_edit)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the city in the list and the first carrier, then confirms the brand at brandIndex. */
    private void pick(String city, int brandIndex) {
        ListView list = screen.findViewById(R.id.city_listview);
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (city.equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(brandIndex);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the service was started with the given method since the last call. */
    private static boolean serviceStarted(String method) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (method.equals(i.getStringExtra("method"))) {
                return true;
            }
        }
        return false;
    }
}
