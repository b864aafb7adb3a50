package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CommandEngineTest.var;
import static unnamed.CommandEngineTest.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.evteria.zft.businesshall.NewsDetail;
import cn.com.evteria.zft.core.ZBucketProgre;

import com.service.ZftService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.operator.Operator;
import stubs.server.VendorServer;
import unnamed.CommandEngineTest;
import unnamed.CommandManager;
import unnamed.SettingsStore;

/** Manual reconcile (对账) by SMS from the main screen and More → Update, and the reconcile wizard. */
@RunWith(RobolectricTestRunner.class)
public class ReconcileTest {

    private Application app;
    private SettingsStore settings;
    private VendorServer server;
    private final List<ServiceController<ZftService>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        CommandEngineTest.signIn(server);
        settings = SettingsStore.getInstance();
        String[] values = {"YYTCID", "101", "toastfirst", "false", "zft_first_login", "false", "zft_is_check_running", "false"};
        for (int i = 0; i < values.length; i += 2) {
            settings.putValue(values[i], values[i + 1]);
        }
        onTop(new ComponentName(app, ZActMain.class));
    }

    /** Ends what a reconcile leaves running (StandIns also ends the countdown before the next test). */
    @After
    public void tearDown() throws Exception {
        CommandManager.stopAll();
        for (ServiceController<ZftService> service : services) {
            service.destroy();
        }
    }

    /** The started service intent that asks for method, or null. */
    private Intent startedService(String method) {
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (method.equals(next.getStringExtra("method"))) {
                return next;
            }
        }
        return null;
    }

    /** Runs the service as the system does for the started intent that asks for method. */
    private void runService(String method) {
        Intent intent = startedService(method);
        assertNotNull("no service started with method=" + method, intent);
        services.add(Robolectric.buildService(ZftService.class, intent).create().startCommand(0, 0));
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void setBillingDay(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        settings.putValue("BALANCEDAY", String.valueOf(day.get(Calendar.DATE)));
    }

    @Test
    public void statusRowReconcilesBySmsAndShowsTheNewFigures() throws Exception {
        setBillingDay(9);
        ZActMain main = Robolectric.buildActivity(ZActMain.class).setup().get();
        click(main, "尚未与营业厅成功对账");
        assertEquals("是否执行手工对账", message(ShadowAlertDialog.getLatestAlertDialog()));
        confirm();
        assertEquals("对账进行中,5分钟后呈现结果", main.statusText.getText().toString());
        runService("update");

        Operator operator = Operator.current;
        waitFor(() -> operator.queries.size() == 4 && "1280".equals(var("BASIC_CXJF")), 5000);
        assertEquals("38500", var("BASIC_SSYE"));
        assertEquals("61200", var("BASIC_SSHF"));
        assertEquals("13107200", var("TOTAL_GPRS_USED"));
        waitFor(() -> main.statusText.getText().toString().equals("数据于1分钟前更新,立即对账"), 15000);
        String shown = texts(main);
        assertTrue(shown, shown.contains("38.50元") && shown.contains("1280分"));
        find(main.contentLayout, ZBucketProgre.class).performClick();
        assertEquals("7.50", shadowOf(main).getNextStartedActivity().getStringExtra("value"));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您的套餐流量已用12.50MB,剩余7.50MB", shadowOf(shadowOf(notices).getNotification(10003)).getContentText().toString());
    }

    @Test
    public void updateScreensFirstRowSendsTheQueriesAndSaysSo() throws Exception {
        setBillingDay(9);
        ZActMore more = Robolectric.buildActivity(ZActMore.class).setup().get();
        click(more, "数据更新");
        ZActUpdate update = Robolectric.buildActivity(ZActUpdate.class, shadowOf(more).getNextStartedActivity()).setup().get();
        click(update, "手工对账");
        assertEquals("是否执行手工对账", message(ShadowAlertDialog.getLatestAlertDialog()));
        confirm();
        runService("update");
        waitFor(() -> Operator.current.queries.size() == 4 && "7864320".equals(var("TOTAL_GPRS_BALANCE")), 5000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("对账短信已发送成功,请稍侯查看对账结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noManualReconcileOnTheBillingDayOrTheDayBefore() throws Exception {
        setBillingDay(1);
        ZActMain main = Robolectric.buildActivity(ZActMain.class).setup().get();
        click(main, "尚未与营业厅成功对账");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("月结日内无法执行手工对账", message(dialog));
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        confirm();

        setBillingDay(0);
        ZActUpdate update = Robolectric.buildActivity(ZActUpdate.class).setup().get();
        click(update, "手工对账");
        assertEquals("月结日内无法执行手工对账", message(ShadowAlertDialog.getLatestAlertDialog()));
        confirm();
        assertNull(startedService("update"));
        assertTrue(Operator.current.queries.isEmpty());
    }

    /** Runs the wizard that intent opens through its data update, SMS and a shortened wait. */
    private ZActIntroductionPageOne runWizard(Intent intent) throws Exception {
        ZActIntroductionPageOne page = Robolectric.buildActivity(ZActIntroductionPageOne.class, intent).setup().get();
        page.countdownSeconds = 1;
        assertEquals("true", settings.getString("runrun"));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        assertEquals("Data_10_10_0_30000_101", server.received("VersionUpdate").get(0).get("DataVersion"));
        runService("update");
        waitFor(() -> Operator.current == null || Operator.current.queries.size() == 4, 5000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> page.resultText != null, 5000);
        return page;
    }

    @Test
    public void wizardFromTrafficsUnknownRowShowsTheTraffic() throws Exception {
        ZActTraffic traffic = Robolectric.buildActivity(ZActTraffic.class,
                new Intent(app, ZActTraffic.class).putExtra("info", "剩余:").putExtra("value", "unkown")).setup().get();
        assertTrue(texts(traffic).contains("尝试解决"));
        shadowOf(find(traffic.getWindow().getDecorView(), ListView.class)).performItemClick(1);
        ZActIntroductionPageOne page = runWizard(shadowOf(traffic).getNextStartedActivity());
        assertTrue(texts(page).contains("对账成功,当前流量已用:12.50MB\n流量剩余:7.50MB\n"));
        assertEquals(View.VISIBLE, page.doneLayout.getVisibility());
        click(page, "完成");
        assertTrue(page.isFinishing());
    }

    @Test
    public void wizardFromBalancesRechargeRowShowsTheBalance() throws Exception {
        ZActBalance balance = Robolectric.buildActivity(ZActBalance.class).setup().get();
        click(balance, " 账户余额: ");
        ZActIntroductionPageOne page = runWizard(shadowOf(balance).getNextStartedActivity());
        assertEquals("对账成功,当前账户余额:38.50元", page.resultText);
        assertTrue(texts(page).contains("未知话费解决\n"));
    }

    @Test
    public void wizardWithoutRepliesFailsAndOffersFeedback() throws Exception {
        Operator.current = null; // the operator's SMS service is silent
        ZActIntroductionPageOne page = runWizard(new Intent(app, ZActIntroductionPageOne.class).putExtra("intro_page_index", "0"));
        assertTrue(texts(page).contains("很遗憾,您的对账没有成功.\n"));
        click(page, "反馈");
        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), feedback.getComponent().getClassName());
        assertEquals("duizhang", feedback.getStringExtra("from"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void wizardLockHoldsWhileItRunsAndIsReleasedHoweverItEnds() throws Exception {
        Intent intent = new Intent(app, ZActIntroductionPageOne.class).putExtra("intro_page_index", "1");
        ActivityController<ZActIntroductionPageOne> first = Robolectric.buildActivity(ZActIntroductionPageOne.class, intent).setup();
        ActivityController<ZActIntroductionPageOne> again = Robolectric.buildActivity(ZActIntroductionPageOne.class, intent).setup();
        assertEquals("您已经运行过该向导,请稍后再试", message(ShadowAlertDialog.getLatestAlertDialog()));
        confirm();
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
        assertEquals("true", settings.getString("runrun"));

        waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出该页面?", message(ShadowAlertDialog.getLatestAlertDialog()));
        confirm();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertEquals("false", settings.getString("runrun"));

        server.onMessage("VersionUpdate", request -> {
            throw new Exception("down");
        });
        ActivityController<ZActIntroductionPageOne> failed = Robolectric.buildActivity(ZActIntroductionPageOne.class, intent).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "数据更新失败".equals(message(ShadowAlertDialog.getLatestAlertDialog())), 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(failed.get().isFinishing());
        failed.pause().stop().destroy();
        assertEquals("false", settings.getString("runrun"));
    }
}
