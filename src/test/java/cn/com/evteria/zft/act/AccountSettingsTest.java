package cn.com.evteria.zft.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.com.evteria.zft.Screens.message;
import static cn.com.evteria.zft.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Screens;
import cn.com.evteria.zft.businesshall.SelectCity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.server.CoreHandler;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** Account settings (ZActCityBrand from Settings) after a first login in 南京. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private VendorServer server;
    private ZActCityBrand screen;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        settings = SettingsStore.getInstance();
        SelectCity select = Robolectric.buildActivity(SelectCity.class).setup().get();
        ListView list = select.findViewById(R.id.city_listview);
        int position = Arrays.asList(select.getResources().getStringArray(R.array.cities)).indexOf("南京");
        list.performItemClick(null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        shadowOf(select).getNextStartedActivity();
        server.clearReceived();

        ZActSettings menu = Robolectric.buildActivity(ZActSettings.class).setup().get();
        Screens.click(menu, "账户设置");
        screen = Robolectric.buildActivity(ZActCityBrand.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void changedCityReDownloadsTheDataAndOpensThePlanSettings() {
        choose("南京", "苏州");
        Screens.click(screen, "保存设置");
        waitFor(() -> message().contains(screen.getString(R.string.zdla_first_login_content)));
        assertEquals("512", settings.getString("CITYID"));
        assertEquals("Data_25_512_0_30000_101", settings.getString("VersionID"));
        assertTrue(new File(screen.getFilesDir(), "512/30000/478102313272.d").length() > 0);
        assertEquals("512", server.received("VersionUpdate").get(0).get("CITYID"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ZActChangeTc.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickersChangeTheirRowsAndResetTheRowsBelow() {
        choose("江苏", "北京");
        assertTrue(Screens.texts(screen).contains("您的省份:\n北京\n您的城市:\n北京\n"));
        choose("中国移动", "中国联通");
        assertTrue(Screens.texts(screen).contains("您的运营商:\n中国联通\n您的品牌:\n联通2G\n"));
        choose("联通2G", "联通沃3G");
        assertTrue(Screens.texts(screen).contains("您的品牌:\n联通沃3G\n"));
        choose("1日", "5");
        assertTrue(Screens.texts(screen).contains("5 日"));
    }

    @Test
    public void aNewBillingDayIsSavedWithoutADownloadAndNoChangeIsSaid() {
        Screens.click(screen, "保存设置");
        assertEquals("设置项未发生变化", ShadowToast.getTextOfLatestToast());

        choose("1日", "5");
        Screens.click(screen, "保存设置");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("5", settings.getString("BALANCEDAY"));
        assertTrue(screen.isFinishing());
        assertTrue(server.received("VersionUpdate").isEmpty());
    }

    @Test
    public void airplaneModeBlocksTheSave() {
        Settings.System.putInt(screen.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        choose("南京", "苏州");
        Screens.click(screen, "保存设置");
        assertEquals("您的手机处于飞行模式无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertEquals("25", settings.getString("CITYID"));
    }

    @Test
    public void networkErrorRestoresTheOldSettings() {
        choose("神州行", "全球通");
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.click(screen, "保存设置");
        waitFor(() -> message().equals("网络错误"));
        assertEquals("30000", settings.getString("Brand"));
        assertEquals("25", settings.getString("CITYID"));
    }

    @Test
    public void pastTheChangeLimitTheChangeIsRefusedAndTheOldSettingsStay() {
        CoreHandler.changeLimit = 0;
        choose("神州行", "全球通");
        Screens.click(screen, "保存设置");
        waitFor(() -> message().equals("地区和品牌更换超过次数"));
        assertEquals("30000", settings.getString("Brand"));
        assertEquals("神州行", settings.getString("brandname"));
    }

    /** Taps the row that shows value and picks item in its dialog. */
    private void choose(String value, String item) {
        Screens.click(screen, value);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        assertTrue(item + " not in " + items, items.contains(item));
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        ShadowLooper.idleMainLooper();
    }
}
