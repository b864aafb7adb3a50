/*
 * Runs a check wizard for data usage (page index "0") or phone balance (index "1"), showing step
 * rows and then a result with feedback and finish buttons. The page is both the
 * UpdateManager.UpdateListener and the owner of handler: each listener callback only posts a
 * message code, which IntroPageHandler, built with this page, receives. A shared "runrun" value in
 * SettingsStore gates the run: buildLayout posts msgInit only when it reads "false", and onDestroy
 * writes "false" back only if this page was the one let through. buildResultText turns
 * ZftDataHelper readings into resultText and posts the ok or fail code.
 */
package cn.com.evteria.zft.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZTitleBar;

import com.service.ZftService;

import unnamed.SettingsStore;
import unnamed.UpdateManager;

public class ZActIntroductionPageOne extends ZActBase implements UpdateManager.UpdateListener {

    private Intent intent;
    StatusRow updateRow;
    StatusRow sendRow;
    StatusRow receiveRow;
    StatusRow resultRow;
    LinearLayout progressLayout;
    LinearLayout doneLayout;
    LinearLayout feedbackLayout;
    private String pageIndex;
    private TextView feedbackButton;
    private ProgressBar progressBar;
    SettingsStore config;
    /**
     * Holds the text from the latest buildResultText call; it is set before the ok or fail code is
     * posted.
     */
    String resultText;

    /**
     * Starting value of 60 seconds, the same one minute that receiveRow's title asks the user to
     * wait.
     */
    int countdownSeconds = 60;
    static boolean firstRun = true;
    /**
     * Set when this page took the "runrun" lock; a page refused by the lock has none to release.
     */
    private boolean lockHeld;

    /**
     * Message codes for handler: the 1000x codes follow the wizard steps and the listener
     * callbacks, the 2000x codes the outcome of buildResultText; they must stay distinct because
     * the handler only sees the int.
     */
    private final int msgUpdateData = 10001;
    private final int msgSendSms = 10002;
    private final int msgReceiveData = 10003;
    private final int msgCheckResult = 10004;
    private final int msgFeedback = 10005;
    private final int msgFinish = 10006;

    private final int msgInit = 10000;
    private final int msgStepSeven = 10007;
    private final int msgStepEight = 10008;
    private final int msgStepNine = 10009;

    private final int msgResultFail = 20000;
    private final int msgResultOk = 20001;
    private final int msgResultNone = 20002;

    /**
     * Receives every code below; the listener callbacks and buildResultText never touch views
     * themselves.
     */
    Handler handler = new IntroPageHandler(this);

    /**
     * One listener for all three buttons: feedback has id 1 and both finish buttons share id 2, so
     * the listener cannot tell the two finish buttons apart by id.
     */
    private View.OnClickListener clickListener = new IntroPageClickListener(this);

    private void buildLayout() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundResource(R.drawable.intro_panel_background);

        progressLayout = new LinearLayout(this);
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminateDrawable(this.getResources().getDrawable(
                R.drawable.intro_progress));
        progressBar.setDrawingCacheEnabled(true);
        this.setProgressBarVisibility(true);
        LinearLayout.LayoutParams progParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progParam.gravity = Gravity.CENTER_HORIZONTAL;
        progressLayout.addView(progressBar,
                progParam);
        // 60 x 60 dp box, centred, holding the spinner, 25 dp below the panel's top.
        LinearLayout.LayoutParams llParams0 = new LinearLayout.LayoutParams(dpToPx(60),
                dpToPx(60));
        llParams0.gravity = Gravity.CENTER_HORIZONTAL;
        llParams0.setMargins(0, dpToPx(25), 0, 0);
        ll.addView(progressLayout, llParams0);

        // The first three rows are the step labels; resultRow starts with an empty title, and all
        // four stay GONE until something shows them.
        updateRow = new StatusRow(this, "1.更新数据版本");
        sendRow = new StatusRow(this, "2.发送对账短信");
        receiveRow = new StatusRow(this, "3.接收数据.请等待1分钟");
        resultRow = new StatusRow(this, "");

        updateRow.setTitleSingleLine(true);
        sendRow.setTitleSingleLine(true);
        receiveRow.setTitleSingleLine(true);

        updateRow.setVisibility(View.GONE);
        sendRow.setVisibility(View.GONE);
        receiveRow.setVisibility(View.GONE);
        resultRow.setVisibility(View.GONE);

        LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams1.setMargins(5, dpToPx(10), 5, 5);
        ll.addView(updateRow, llParams1);

        LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams2.setMargins(5, 0, 5, 5);
        ll.addView(sendRow, llParams2);

        LinearLayout.LayoutParams llParams3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams3.setMargins(5, 0, 5, 5);
        ll.addView(receiveRow, llParams3);

        LinearLayout.LayoutParams llParams4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams4.setMargins(5, 0, 5, 5);
        ll.addView(resultRow, llParams4);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, dpToPx(320));
        llParams.setMargins(dpToPx(10), dpToPx(20), dpToPx(10), 0);
        contentLayout.addView(ll, llParams);

        feedbackLayout = new LinearLayout(this);
        feedbackLayout.setOrientation(LinearLayout.HORIZONTAL);
        feedbackLayout.setGravity(Gravity.CENTER);
        feedbackButton = new TextView(this);
        feedbackButton.setText("反馈");
        feedbackButton.setTextColor(Color.BLACK);
        feedbackButton.setTextSize(16);
        feedbackButton.setGravity(Gravity.CENTER);
        feedbackButton.setId(1);
        feedbackButton.setSingleLine();
        feedbackButton.setOnClickListener(clickListener);
        feedbackButton.setBackgroundResource(R.drawable.intro_button_bg);
        // Width 0 with weight 1 on both buttons makes them split the row's width equally after
        // margins.
        LinearLayout.LayoutParams tvBParams = new LinearLayout.LayoutParams(0,
                dpToPx(35), 1);
        tvBParams.setMargins(dpToPx(15), 0, dpToPx(10), 0);
        feedbackLayout.addView(feedbackButton, tvBParams);

        TextView completeButton = new TextView(this);
        completeButton.setText("完成");
        completeButton.setTextColor(Color.BLACK);
        completeButton.setTextSize(16);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setId(2);
        completeButton.setSingleLine();
        completeButton.setOnClickListener(clickListener);
        completeButton.setBackgroundResource(R.drawable.intro_button_bg);
        LinearLayout.LayoutParams tvBParams2 = new LinearLayout.LayoutParams(0, dpToPx(35), 1);
        tvBParams2.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        feedbackLayout.addView(completeButton, tvBParams2);
        contentLayout.addView(feedbackLayout, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added then hidden; feedbackLayout and doneLayout both start GONE, so the end of the run
        // decides which button row appears.
        feedbackLayout.setVisibility(View.GONE);

        doneLayout = new LinearLayout(this);
        doneLayout.setOrientation(LinearLayout.HORIZONTAL);
        doneLayout.setGravity(Gravity.CENTER);
        TextView completeButton2 = new TextView(this);
        completeButton2.setText("完成");
        completeButton2.setTextColor(Color.BLACK);
        completeButton2.setTextSize(16);
        completeButton2.setGravity(Gravity.CENTER);
        completeButton2.setId(2);
        completeButton2.setSingleLine();
        completeButton2.setOnClickListener(clickListener);
        completeButton2.setBackgroundResource(R.drawable.intro_button_bg);
        LinearLayout.LayoutParams tvBParams3 = new LinearLayout.LayoutParams(dpToPx(170),
                dpToPx(35));
        tvBParams3.setMargins(dpToPx(15), 0, dpToPx(15), 0);
        doneLayout.addView(completeButton2, tvBParams3);
        doneLayout.setVisibility(View.GONE);
        contentLayout.addView(doneLayout, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // "false" is passed as the fallback; any other stored value, such as one left by a run
        // still in progress, refuses this run.
        String value = config.getString("runrun", "false");
        if ("false".equals(value)) {
            // Set before msgInit is posted, so onDestroy resets runrun for this page however early
            // it is closed.
            lockHeld = true;
            handler.sendEmptyMessage(msgInit);
        } else {
            // Refused page: lockHeld stays false, so closing it leaves the other run's runrun
            // value alone; IntroFinishCallback gets the dialog's answer.
            new ConfirmDialog(this, "提示", "您已经运行过该向导,请稍后再试", null, "确定",
                    null, new IntroFinishCallback(this));
        }
    }

    /**
     * Asks ZftService to run its "update" method; startService returns at once and the work
     * happens in the service.
     */
    final void startUpdateService() {
        Intent intent = new Intent(this, ZftService.class);
        intent.putExtra("method", "update");
        this.startService(intent);
    }

    /**
     * Starts a new CheckTaskThread on each call, so two calls run two checks side by side.
     */
    final void runCheck() {
        new CheckTaskThread(this).start();
    }

    final String buildResultText() {
        // The shift divides by 1024 rounding toward negative infinity, so -1 stays -1 and any raw
        // value from -1024 to -1 also becomes -1 and is treated as missing. Example: 5242880 >> 10
        // = 5120, and 5120 / 1024 shows as 5.00MB below.
        long tGprsUsed = ZftDataHelper.getTotalGprsUsed(this) >> 10;
        long tGprsBal = ZftDataHelper.getTotalGprsBalance(this) >> 10;

        // ssye uses -10000 as its no-value mark and sshf uses -1; both are divided by 1000 for
        // display, so 12340 shows as 12.34元.
        int ssye = ZftDataHelper.getBasicSsyeValue(this);
        int sshf = ZftDataHelper.getBasicSshfValue(this);

        StringBuffer buff = new StringBuffer();
        // Index "0" can give both figures, used then remaining, with a newline between them; index
        // "1" shows only the balance, falling back to this month's fee only when the balance is
        // missing.
        if ("0".equals(pageIndex)) {
            // gprs used
            if (tGprsUsed != -1) {
                // String.format uses the default locale, so the decimal separator follows the
                // device's language setting.
                String mValue = String.format("%.2f", Float.valueOf(tGprsUsed / 1024.0f)) + "MB";
                String message = "流量已用:" + mValue + "\n";
                buff.append(message);
            }
            if (tGprsBal != -1) {
                String mValue = String.format("%.2f", Float.valueOf(tGprsBal / 1024.0f)) + "MB";
                String message = "流量剩余:" + mValue;
                buff.append(message);
            }
        }
        if ("1".equals(pageIndex)) {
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

        // A null or other pageIndex, or no usable figures, leaves buff empty and takes the failure
        // branch.
        if (buff.toString() != null && buff.toString().length() > 0) {
            resultText = "对账成功,当前" + buff.toString();
            handler.sendEmptyMessage(msgResultOk);
        } else {
            resultText = "很遗憾,您的对账没有成功.";
            handler.sendEmptyMessage(msgResultFail);
        }
        return resultText;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // config must be set before buildLayout runs, since buildLayout reads runrun from it.
        config = SettingsStore.getInstance();

        intent = getIntent();
        pageIndex = intent.getStringExtra("intro_page_index");

        ZTitleBar titleBar = new ZTitleBar(this);
        String titleStr = null;
        // Only "0" and "1" have titles; for any other index titleStr stays null and string
        // concatenation puts the word null into the title.
        if ("0".equals(pageIndex)) {
            titleStr = "未知流量解决";
        } else if ("1".equals(pageIndex)) {
            titleStr = "未知话费解决";
        }
        titleBar.setTitleHtml("<font color=#000000><big><big><b>" + titleStr + "</b></big></big></font>");
        topLayout.addView(titleBar);
        buildLayout();
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * However the wizard ends (done, back, a failure dialog), its "runrun" lock is released.
     */
    @Override
    protected void onDestroy() {
        if (lockHeld) {
            config.putValue("runrun", "false");
            config.load();
        }
        super.onDestroy();
    }

    /**
     * Callback-to-code mapping: check start goes to msgUpdateData, version found to msgSendSms,
     * update success to msgReceiveData, update failure to msgCheckResult, session expiry to
     * msgFeedback and release to msgFinish.
     */
    @Override
    public void onCheckStart() {
        handler.sendEmptyMessage(msgUpdateData);
    }

    @Override
    public void onVersionFound() {
        handler.sendEmptyMessage(msgSendSms);
    }

    @Override
    public void onUpdateSuccess() {
        handler.sendEmptyMessage(msgReceiveData);
    }

    @Override
    public void onUpdateFailed() {
        handler.sendEmptyMessage(msgCheckResult);
    }

    @Override
    public void onSessionExpired() {
        handler.sendEmptyMessage(msgFeedback);
    }

    @Override
    public void onRelease() {
        handler.sendEmptyMessage(msgFinish);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, for back or any other key; back only opens a yes/no
        // dialog whose answer goes to IntroCloseCallback, and false is returned either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new ConfirmDialog(this, "提示", "是否退出该页面?", null, "是", "否",
                    new IntroCloseCallback(this));
        }
        return false;
    }

    /**
     * Inner class so it can use the page's dpToPx; each row puts a bold title on the left and, on
     * the right, a detail panel and a text switcher, both GONE until setDetailVisible or
     * setSwitcherVisible shows them.
     */
    class StatusRow extends RelativeLayout implements ViewSwitcher.ViewFactory {
        private Context context;
        private String title;
        private TextView titleView;
        private LinearLayout detailLayout;
        private TextSwitcher switcher;

        public StatusRow(Context context, String title) {
            super(context);

            this.context = context;
            this.title = title;

            // Asks for full width and a 65 dp height before the child views are built.
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, dpToPx(65));
            this.setLayoutParams(lp);
            buildViews();
        }

        private void buildViews() {
            titleView = new TextView(context);
            titleView.setTextSize(20);
            // The cast picks the family-name overload; a null family gives the default typeface in
            // bold.
            titleView.setTypeface(Typeface.create((String) null, Typeface.BOLD));
            titleView.setTextColor(Color.BLACK);
            titleView.setText(title);
            titleView.setId(1);
            LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which switches the rule on.
            tParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            tParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            tParams.setMargins(dpToPx(5), 0, 0, 0);
            this.addView(titleView, tParams);

            detailLayout = new LinearLayout(context);
            detailLayout.setBackgroundResource(R.drawable.intro_status_done);
            detailLayout.setOrientation(LinearLayout.HORIZONTAL);
            detailLayout.setVisibility(View.GONE);
            detailLayout.setBackgroundResource(R.drawable.intro_status_done);
            LayoutParams dParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            dParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            dParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            dParams.setMargins(0, 0, dpToPx(5), 0);
            this.addView(detailLayout, dParams);

            // textswitcher
            switcher = new TextSwitcher(context);
            // setFactory calls makeView right away to build the switcher's two TextViews, so
            // makeView must already work when this line runs.
            switcher.setFactory(this);
            switcher.setVisibility(View.GONE);
            LayoutParams spParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            spParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            spParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            spParams.setMargins(0, 0, dpToPx(15), 0);
            this.addView(switcher, spParams);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        /**
         * Passing false does nothing; there is no way here to turn single-line mode back off.
         */
        public void setTitleSingleLine(boolean singleLine) {
            if (singleLine)
                titleView.setSingleLine();
        }

        /**
         * The text goes onto the switcher's hidden child, which is then swapped in.
         */
        public void setSwitcherText(String text) {
            switcher.setText(text);
        }

        public void setDetailVisible(boolean visible) {
            if (visible) {
                detailLayout.setVisibility(View.VISIBLE);
            } else {
                detailLayout.setVisibility(View.GONE);
            }
        }

        public void setSwitcherVisible(boolean visible) {
            if (visible) {
                switcher.setVisibility(View.VISIBLE);
            } else {
                switcher.setVisibility(View.GONE);
            }
        }

        /**
         * Both children the switcher builds share this style: 20sp black text pinned to the
         * bottom-left.
         */
        @Override
        public View makeView() {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            textView.setTextSize(20);
            textView.setTextColor(Color.BLACK);
            return textView;
        }

    }

}
