/*
 * Shows step 2 of a three-step check: a list box describing the SMS being sent, a back-to-home
 * button, a feedback link and a feedback button, each routed to a listener built with this page.
 * buildLayout ends by posting code 10000 to IntroPageTwoHandler; sendSms starts ZftService's
 * "update" method and shows a progress dialog with code 10001 queued two seconds later. When the
 * activity receives a new Intent, onNewIntent reads ZftDataHelper values and rewrites the list box
 * as step 3 with the result.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ZListBox;
import cn.com.evteria.zft.core.ZTitleBar;

import com.service.ZftService;

public class ZActIntroductionPageTwo extends ZActBase {
    private ZListBox listBox;
    private String pageIndex;
    private Handler handler = new IntroPageTwoHandler(this);

    private ProgressDialog progressDialog;

    /**
     * Keeps the dialog in progressDialog for dismissProgress and queues code 10001 to the handler
     * 2000 ms later, whether or not the dialog is still showing then.
     */
    private void showProgress(String info) {
        progressDialog = ProgressDialog.show(this, null, info);
        handler.sendMessageDelayed(handler.obtainMessage(10001), 2000);
    }

    private View.OnClickListener clickListener = new IntroductionPageTwoClickListener(this);

    private void buildLayout() {
        Intent intent = getIntent();
        pageIndex = intent.getStringExtra("intro_page_index");

        // Empty 5 dp strip with margins, used only as spacing above the list box.
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams llParams0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, dpToPx(5));

        llParams0.setMargins(dpToPx(10), dpToPx(20), dpToPx(10), 0);
        contentLayout.addView(ll, llParams0);

        listBox = new ZListBox(this);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(dpToPx(10), dpToPx(20), dpToPx(10), 0);
        contentLayout.addView(listBox, llParams);

        LinearLayout ll2 = new LinearLayout(this);
        ll2.setOrientation(LinearLayout.VERTICAL);

        TextView tv3 = new TextView(this);
        tv3.setTextColor(Color.BLACK);
        tv3.setTextSize(16);
        tv3.setGravity(Gravity.CENTER);
        tv3.setId(1);
        tv3.setText("回到主页");
        tv3.setBackgroundResource(R.drawable.intro_button_bg);
        // The two buttons share clickListener and are told apart by ids 1 and 2; the FAQ line has
        // a listener of its own.
        tv3.setOnClickListener(clickListener);
        tv3.setId(1);
        LinearLayout.LayoutParams tvParams3 = new LinearLayout.LayoutParams(
                (int) (density * 142), (int) (density * 32));
        tvParams3.gravity = Gravity.CENTER_HORIZONTAL;
        tvParams3.setMargins(0, 0, 0, (int) (20 * density));
        ll2.addView(tv3, tvParams3);

        TextView faq = new TextView(this);
        faq.setTextColor(Color.BLACK);
        faq.setTextSize(16);
        faq.setGravity(Gravity.CENTER);
        faq.setText(Html
                .fromHtml("如常时间没有结果,请<font color=#0000FF><u><I>点击这里</I></u></font>进行反馈"));
        faq.setOnClickListener(new IntroPageTwoNewsClickListener(this));
        LinearLayout.LayoutParams tvFaqParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvFaqParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvFaqParams.setMargins(0, 0, 0, (int) (5 * density));
        ll2.addView(faq, tvFaqParams);

        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.BLACK);
        tv1.setTextSize(16);
        tv1.setGravity(Gravity.CENTER);
        tv1.setId(2);
        tv1.setText("反馈");
        tv1.setBackgroundResource(R.drawable.intro_button_bg);
        tv1.setOnClickListener(clickListener);

        LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(
                (int) (density * 142), (int) (density * 32));
        tvParams1.gravity = Gravity.CENTER_HORIZONTAL;
        tvParams1.setMargins(0, 0, 0, (int) (20 * density));
        ll2.addView(tv1, tvParams1);

        contentLayout.addView(ll2);

        // Posted last, once every view above has been added.
        handler.sendEmptyMessage(10000);
    }

    final void sendSms() {
        Intent intent = new Intent(this, ZftService.class);
        intent.putExtra("method", "update");
        this.startService(intent);

        showProgress("正在发送对账短信请稍侯...");
    }

    /**
     * Needs a prior showProgress: until then progressDialog is null and isShowing throws a
     * NullPointerException.
     */
    final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        ZTitleBar titleBar = new ZTitleBar(this);
        titleBar.setTitleHtml("<font color=#000000><big><big><b>流量</b></big></big></font>");
        topLayout.addView(titleBar);
        buildLayout();
    }

    /**
     * removeAllViews runs first so each call rebuilds the box from empty rather than adding to it.
     */
    @Override
    public void refresh() {
        listBox.removeAllViews();
        listBox.setHeaderText("第2步(共3步)");
        listBox.setContentHeight(134);
        listBox.setContentText("正在为您发送对账短信.本过程可能需要一些时间,请您耐心等待.");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        System.out.println("-------------------new intent");
        // Raw value >> 10, then / 1024 for MB, so 2097152 shows as 2.00MB; anything from -1024 to
        // -1 shifts to -1 and is skipped.
        long tGprsUsed = ZftDataHelper.getTotalGprsUsed(this) >> 10;
        long tGprsBal = ZftDataHelper.getTotalGprsBalance(this) >> 10;

        int ssye = ZftDataHelper.getBasicSsyeValue(this);
        int sshf = ZftDataHelper.getBasicSshfValue(this);

        StringBuffer buff = new StringBuffer();
        // pageIndex comes from the Intent read in buildLayout; the new Intent's extras are not
        // read, and getIntent still returns the first one because setIntent is not called.
        if ("0".equals(pageIndex)) {
            // gprs used
            if (tGprsUsed != -1) {
                String mValue = String.format("%.2f", Float.valueOf(tGprsUsed / 1024.0f)) + "MB";
                String message = "流量已经用:" + mValue + " ";
                buff.append(message);
            }

            if (tGprsBal != -1) {
                String mValue = String.format("%.2f", Float.valueOf(tGprsBal / 1024.0f)) + "MB";
                String message = "流量剩余:" + mValue;
                buff.append(message);
            }
        }

        if ("1".equals(pageIndex)) {
            // -10000 marks a missing balance, and then the month's fee is used unless it is -1;
            // values are divided by 1000, so 5000 shows as 5.00元.
            if (ssye != -10000) {
                String mValue = String.format("%.2f", Float.valueOf(ssye / 1000.0f)) + "元";
                String message = "账户余额:" + mValue;
                buff.append(message);
            } else {
                if (sshf != -1) {
                    String mValue = String.format("%.2f", Float.valueOf(sshf / 1000.0f)) + "元";
                    String message = "本月话费:" + mValue;
                    buff.append(message);
                }
            }
        }

        // An empty buff, from an unknown pageIndex or no figures, shows the failure text; both
        // branches label the box as step 3.
        if (buff.toString() != null && buff.toString().length() > 0) {
            listBox.removeAllViews();
            listBox.setHeaderText("第3步(共3步)");
            listBox.setContentHeight(134);
            listBox.setContentText("对账成功,当前" + buff.toString());
        } else {
            listBox.removeAllViews();
            listBox.setHeaderText("第3步(共3步)");
            listBox.setContentHeight(134);
            listBox.setContentText("很遗憾,您的对账没有成功.");
        }
    }

}
