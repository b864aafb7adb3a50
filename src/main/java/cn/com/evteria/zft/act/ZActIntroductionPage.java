/*
 * Shows one introduction screen: a title bar, a fixed-size panel holding the intro_page_text
 * resource, and a single button whose clicks go to IntroductionPageClickListener. initLayout runs
 * super.initLayout first, then adds the title bar to the inherited topLayout and calls
 * buildLayout, which fills the inherited contentLayout using the inherited density.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.core.ZTitleBar;

public class ZActIntroductionPage extends ZActBase {
    Intent intent;
    String pageIndex;

    /**
     * One listener instance for the page; the button below is given id 1, which the listener can
     * read from the clicked view.
     */
    private View.OnClickListener clickListener = new IntroductionPageClickListener(this);

    @Override
    protected void initLayout() {
        super.initLayout();
        ZTitleBar titleBar = new ZTitleBar(this);
        titleBar.setTitleHtml("<font color=#000000><big><big><b>流量</b></big></big></font>");
        topLayout.addView(titleBar);
        buildLayout();
    }

    @Override
    public void refresh() {
    }

    private void buildLayout() {
        intent = getIntent();
        // Read again on each build; it is null when the launching Intent carries no
        // intro_page_index extra.
        pageIndex = intent.getStringExtra("intro_page_index");

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setBackgroundResource(R.drawable.intro_panel_background);
        TextView tv1 = new TextView(this);
        tv1.setTextSize(16);
        tv1.setTextColor(Color.BLACK);
        tv1.setText(R.string.intro_page_text);
        LinearLayout.LayoutParams tv1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv1Params.gravity = Gravity.CENTER_VERTICAL;
        // Sizes are written in dp, multiplied by density and truncated to int: at density 1.5, 10
        // dp becomes 15 px.
        tv1Params.setMargins((int) (density * 10), 0, (int) (density * 10), 0);
        titleLayout.addView(tv1, tv1Params);

        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(
                (int) (296 * density), (int) (100 * density));
        viewLp.setMargins((int) (density * 10), (int) (density * 10), (int) (density * 10),
                (int) (density * 10));
        contentLayout.addView(titleLayout, viewLp);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setText("立即解决");
        tv.setBackgroundResource(R.drawable.intro_button_bg);
        tv.setOnClickListener(clickListener);
        tv.setId(1);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                (int) (density * 142), (int) (density * 32));
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvParams.setMargins(0, 0, 0, (int) (20 * density));
        ll.addView(tv, tvParams);

        contentLayout.addView(ll);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
