package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.onTop;
import static cn.com.evteria.zft.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZListView;

import com.evsarix.VariableHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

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
import stubs.server.VendorServer;

/** The points tile's 积分换礼 screen, its goods and their exchange by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    private VendorServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.install();
        app = RuntimeEnvironment.getApplication();
        onTop(new ComponentName(app, ZActMain.class));
    }

    @Test
    public void pointsShowTheTotalAndGoodsAndAGoodIsExchangedBySmsAfterItsConfirmation() throws Exception {
        VariableHelper.saveValue(app, "CXJF", "BASIC_CXJF", "4000");
        goodsFromTheServer();
        ZActScore score = fromThePointsTile();
        String screen = texts(score);
        assertTrue(screen, screen.contains("积分总数: \n4000分"));
        ZListView goods = goodsList(score);
        assertEquals(2, goods.getAdapter().getCount());
        assertTrue(texts(goods.getAdapter().getView(0, null, goods)).startsWith("30元话费\n"));
        assertTrue(texts(goods.getAdapter().getView(1, null, goods)).startsWith("50元话费\n"));

        goods.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您正要用3000分积分兑换30元话费\n确认操作请点击'确认'按钮", shadowOf(confirm).getMessage().toString());
        assertTrue(Operator.current.queries.isEmpty());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("DHHF5"), Operator.current.queries);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("兑换短信已发出"));
    }

    @Test
    public void withoutDataThePointsAreUnknownAndUnknownOrTooFewPointsExchangeNothing() throws Exception {
        String screen = texts(fromThePointsTile());
        assertTrue(screen, screen.contains("积分总数: \n未知"));
        assertTrue(screen, screen.contains("暂无积分兑换"));

        goodsFromTheServer();
        ZActScore score = fromThePointsTile();
        goodsList(score).performItemClick(null, 0, 0);
        assertEquals("您的积分不足,尚不能兑换.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        VariableHelper.saveValue(app, "CXJF", "BASIC_CXJF", "4000");
        score = fromThePointsTile();
        goodsList(score).performItemClick(null, 1, 0);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的积分不足,尚不能兑换.", shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Operator.current.queries.isEmpty());

        VariableHelper.saveValue(app, "CXJF", "BASIC_CXJF", "3000");
        goodsList(fromThePointsTile()).performItemClick(null, 0, 0);
        assertEquals("您正要用3000分积分兑换30元话费\n确认操作请点击'确认'按钮",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The goods file (jifeninfo) as the server stand-in serves it to the data update. */
    private void goodsFromTheServer() throws Exception {
        Files.copy(new File(server.dataDir(), "data/other/CMCC/jifeninfo").toPath(),
                new File(app.getFilesDir(), "jifeninfo").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private ZActScore fromThePointsTile() {
        ZActMain main = Robolectric.buildActivity(ZActMain.class).setup().get();
        main.findViewById(R.id.score_tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZActScore.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ZActScore.class, next).setup().get();
    }

    private static ZListView goodsList(ZActScore score) {
        return (ZListView) findList(score.getWindow().getDecorView());
    }

    private static View findList(View view) {
        if (view instanceof ViewGroup && !(view instanceof ZListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return view instanceof ZListView ? view : null;
    }
}
