package cn.com.evteria.zft.receiver;

import static cn.com.evteria.zft.Screens.findText;
import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.act.ZActMain;
import cn.com.evteria.zft.act.ZactNotificationDialog;

import com.evsarix.VariableHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.StandIns;
import unnamed.CommandEngineTest;
import unnamed.SettingsStore;

/** The end of a check: the result notification, its balance pop-up, and the data-plan notification. */
@RunWith(RobolectricTestRunner.class)
public class ResultNotificationTest {

    private Application app;
    private NotificationManager notices;

    @Before
    public void setUp() throws Exception {
        CommandEngineTest.signIn(StandIns.install());
        app = RuntimeEnvironment.getApplication();
        notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
    }

    /** var.db as the engine leaves it after the operator's four replies. */
    private void reconciled() {
        String[] values = {"CXYE", "BASIC_SSYE", "38500", "CXHF", "BASIC_SSHF", "61200", "CXLL", "TOTAL_GPRS_USED", "13107200",
            "CXLL", "TOTAL_GPRS_BALANCE", "7864320", "CXJF", "BASIC_CXJF", "1280"};
        for (int i = 0; i < values.length; i += 3) {
            VariableHelper.saveValue(app, values[i], values[i + 1], values[i + 2]);
        }
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        return "资费通提醒您截至" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /** The pop-up's window, opened as the notification opens it. */
    private View openPopUp(Intent intent) {
        assertTrue(Robolectric.buildActivity(ZactNotificationDialog.class, intent).setup().get().isFinishing());
        List<View> windows = popUps();
        return windows.get(windows.size() - 1);
    }

    private List<View> popUps() {
        List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof RelativeLayout) {
                windows.add(view);
            }
        }
        return windows;
    }

    @Test
    public void finishedCheckPostsTheNotificationThatOpensTheBalancePopUp() throws Exception {
        reconciled();
        app.sendBroadcast(new Intent("com.zft.task.result").putExtra("TaskType", "D4")
                .putExtra("TaskResult", "CXYE:SUCCESS;CXHF:SUCCESS;CXLL:SUCCESS;CXJF:SUCCESS;"));
        ShadowLooper.idleMainLooper();
        assertEquals("false", SettingsStore.getInstance().getString("zft_is_check_running"));
        assertNotNull(SettingsStore.getInstance().getString("com.zft.checking.date"));
        Notification notice = shadowOf(notices).getNotification(10003);
        assertEquals(today(), shadowOf(notice).getContentTitle().toString());
        assertEquals("您的套餐流量已用12.50MB,剩余7.50MB", shadowOf(notice).getContentText().toString());

        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ZactNotificationDialog.class.getName(), open.getComponent().getClassName());
        View popUp = openPopUp(open);
        String shown = texts(popUp);
        assertTrue(shown, shown.contains("当前你的资费状况如下:\n") && shown.contains("流量已用：\n12.50\nMB\n")
                && shown.contains("流量剩余：\n7.50\nMB\n") && shown.contains("账户余额：\n38.50\n元\n")
                && shown.contains("账户积分：\n1280\n分\n") && shown.contains("通过免费短信对账,无额外费用\n"));
        findText(popUp, "知道了").performClick();
        assertTrue(popUps().isEmpty());
    }

    @Test
    public void popUpWithoutFiguresSaysTheCheckFailedAndOpensTheApp() {
        View popUp = openPopUp(new Intent(app, ZactNotificationDialog.class));
        assertTrue(texts(popUp).contains("对账未成功,建议您再次尝试.\n"));
        findText(popUp, "打开资费通").performClick();
        assertEquals(ZActMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popUps().isEmpty());

        onTop(new ComponentName(app, ZActMain.class));
        findText(openPopUp(new Intent(app, ZactNotificationDialog.class)), "打开资费通").performClick();
        assertEquals(ZActMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popUps().isEmpty());
    }

    @Test
    public void dataPlanNotificationNeedsAChosenPlanAndATrafficFigure() {
        SettingsStore.getInstance().putValue("GTCID", "301");
        app.sendOrderedBroadcast(new Intent("com.zft.task.result.notification"), null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notices).getNotification(10003));

        reconciled();
        SettingsStore.getInstance().remove("GTCID");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        app.sendOrderedBroadcast(new Intent("com.zft.task.result.notification"), null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notices).getNotification(10003));

        SettingsStore.getInstance().putValue("GTCID", "301");
        Zft_Application.getInstance().getAppHelper().setFlag(false);
        app.sendOrderedBroadcast(new Intent("com.zft.task.result.notification"), null);
        ShadowLooper.idleMainLooper();
        Notification notice = shadowOf(notices).getNotification(10003);
        assertEquals(today(), shadowOf(notice).getContentTitle().toString());
        assertEquals("您的套餐流量已用12.50MB,剩余7.50MB", shadowOf(notice).getContentText().toString());
        assertEquals(ZActMain.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
