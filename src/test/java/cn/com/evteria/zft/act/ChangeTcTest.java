package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.evteria.zft.Zft_Application;

import com.service.ZftService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.server.VendorServer;
import unnamed.SettingsStore;

/** Plan settings: ZActChangeTc lists the installed plans, ZActTCSetting picks one, 完成 saves. */
@RunWith(RobolectricTestRunner.class)
public class ChangeTcTest {

    private Application app;
    private SettingsStore settings;
    private File dataDir;

    @Before
    public void setUp() throws Exception {
        VendorServer server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance();
        settings.putValue("CITYID", "10");
        settings.putValue("Brand", "30000");
        // the YYTC that register gives for brand 30000: its plan 101 is stored with the key "zft30000"
        settings.putValue("YYTC_IDKEY", "101," + Base64.getEncoder().encodeToString("zft30000".getBytes("UTF-8")) + ";");
        dataDir = new File(Zft_Application.getInstance().getDataPath());
        dataDir.mkdirs();
        for (String name : new String[] {"478102313272.d", "100870072046.d"}) {
            Files.copy(new File(server.dataDir(), "data/10/10/30000/" + name).toPath(), new File(dataDir, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private ActivityController<ZActChangeTc> open() {
        return Robolectric.buildActivity(ZActChangeTc.class, new Intent(app, ZActChangeTc.class)).setup();
    }

    /** Clicks the main (1) or data (0) plan label and gives the plan dialog it opens. */
    private AlertDialog planDialog(ZActChangeTc screen, int label) {
        screen.contentLayout.findViewById(label).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks a row of the plan dialog and chooses the plan on the detail screen it opens; gives that screen's texts. */
    private String choose(ZActChangeTc screen, int label, int row) {
        shadowOf(planDialog(screen, label)).clickOnItem(row);
        ZActTCSetting detail = Robolectric.buildActivity(ZActTCSetting.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        String shown = texts(detail);
        click(detail, "选 中");
        assertTrue(detail.isFinishing());
        return shown;
    }

    private String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void choosingAndSavingPlansStoresThemAndStartsTheRepricing() {
        ActivityController<ZActChangeTc> controller = open();
        ZActChangeTc screen = controller.get();
        // heavier plans first; 101 is named from the file's plain part, its prices need the key
        assertArrayEquals(new CharSequence[] {"神州行大众卡(无月租)", "神州行畅听卡(月租12元)"},
                shadowOf(planDialog(screen, 1)).getItems());
        assertArrayEquals(new CharSequence[] {"GPRS套餐5元", "GPRS套餐20元"}, shadowOf(planDialog(screen, 0)).getItems());

        assertTrue(choose(screen, 1, 1).contains("神州行畅听卡(月租12元)\n套餐详情\n本地主叫0.15元/分钟,来电免费,国内长途0.25元/分钟\n"));
        // a data plan's detail is shown a line per comma
        assertTrue(choose(screen, 0, 1).contains("GPRS套餐20元\n套餐详情\n每月20元含150M\n超出后0.01元/KB\n"));
        controller.pause().resume();
        assertTrue(texts(screen).contains("设置上网套餐\nGPRS套餐20元\n设置主套餐\n神州行畅听卡(月租12元)\n"));

        click(screen, "完 成");
        assertEquals("101", settings.readString("YYTCID"));
        assertEquals("302", settings.readString("GTCID"));
        Intent repricing = shadowOf(app).getNextStartedService();
        assertEquals(ZftService.class.getName(), repricing.getComponent().getClassName());
        assertEquals("recalc_main_tc", repricing.getStringExtra("method"));
        assertEquals("recalc_main_gtc", shadowOf(app).getNextStartedService().getStringExtra("method"));
        assertEquals("正在更新套餐数据,请稍候...", latestDialogMessage());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("套餐设置成功", latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("true", settings.readString("zft_first_login"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFirstPlansAreSavedWhenNoneIsChosenAndSavingThemAgainChangesNothing() {
        ActivityController<ZActChangeTc> first = open();
        assertTrue(texts(first.get()).contains("GPRS套餐5元\n设置主套餐\n神州行大众卡(无月租)\n"));
        click(first.get(), "完 成");
        assertEquals("102", settings.readString("YYTCID"));
        assertEquals("301", settings.readString("GTCID"));
        first.destroy();
        shadowOf(app).clearStartedServices();

        ZActChangeTc again = open().get();
        assertTrue(texts(again).contains("GPRS套餐5元\n设置主套餐\n神州行大众卡(无月租)\n"));
        click(again, "完 成");
        assertEquals("套餐未发生变化", latestDialogMessage());
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutPlanFilesTheListsSayThereIsNoData() {
        new File(dataDir, "478102313272.d").delete();
        new File(dataDir, "100870072046.d").delete();
        ZActChangeTc screen = open().get();
        ShadowAlertDialog.reset();
        screen.contentLayout.findViewById(1).performClick();
        assertEquals("暂无该地区数据", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        screen.contentLayout.findViewById(0).performClick();
        assertEquals("暂无该地区数据", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
