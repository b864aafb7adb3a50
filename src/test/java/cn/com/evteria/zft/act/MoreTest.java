package cn.com.evteria.zft.act;

import static cn.com.evteria.zft.Screens.click;
import static cn.com.evteria.zft.Screens.texts;
import static cn.com.evteria.zft.act.MainScreenTest.menu;
import static cn.com.evteria.zft.act.MainScreenTest.openMain;
import static cn.com.evteria.zft.act.MainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.evteria.zft.businesshall.About;
import cn.com.evteria.zft.businesshall.NewsDetail;
import cn.com.evteria.zft.businesshall.Tuijian;
import cn.com.evteria.zft.setting.ZActFreeNumber;
import cn.com.evteria.zft.setting.ZCallReportSetting;
import cn.com.evteria.zft.setting.ZIncommingDialogSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** More (the bottom menu's last tab) and Settings: each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private ZActMore more;

    @Before
    public void setUp() throws Exception {
        MainScreenTest.prepare();
        ZActMain main = openMain();
        tap(menu(main, 3));
        more = Robolectric.buildActivity(ZActMore.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private Intent row(String title) {
        click(more, title);
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void moreRowsAndTheSiteLinkOpenTheirTargets() {
        assertTrue(texts(more).contains("更多 More"));
        assertEquals(ZActUpdate.class.getName(), row("数据更新").getComponent().getClassName());
        assertEquals(ZActSettings.class.getName(), row("设置").getComponent().getClassName());
        Intent feedback = row("意见反馈");
        assertEquals(NewsDetail.class.getName(), feedback.getComponent().getClassName());
        assertEquals("more", feedback.getStringExtra("from"));
        Intent share = row("短信分享");
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        assertEquals("smsto:", share.getDataString());
        assertEquals("推荐你用资费通,话费流量随时查看", share.getStringExtra("sms_body"));
        Intent recommend = row("软件推荐");
        assertEquals(Tuijian.class.getName(), recommend.getComponent().getClassName());
        assertEquals("http://wap.appvendor.example/?f=recomm&cv=ANDROIDZFT_3.0.0", recommend.getStringExtra("address"));
        Intent about = row("关于");
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        assertTrue(texts(Robolectric.buildActivity(About.class, about).setup().get()).contains("资费通 3.7.0"));
        Intent site = row("app.example");
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://android.appvendor.example", site.getDataString());
    }

    @Test
    public void settingsRowsOpenTheirFourScreens() {
        ZActSettings settings = Robolectric.buildActivity(ZActSettings.class, row("设置")).setup().get();
        Object[][] rows = {{"来电提示", ZIncommingDialogSetting.class}, {"挂机提示", ZCallReportSetting.class},
            {"不算话费号码", ZActFreeNumber.class}, {"账户设置", ZActCityBrand.class}};
        for (Object[] row : rows) {
            click(settings, (String) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
