/*
 * Builds the home-screen tile panel from the zmain_lable layout and fills each tile with a value
 * read from stored data. Each refresh method reads one source (ZftDataHelper, SmsQuery,
 * SettingsStore or the application account) and writes HTML-styled text, usually a big green
 * figure followed by a grey unit. refreshAll runs all seven refresh methods. Tapping a tile opens
 * its activity through onClick, and the favorable tile also writes the fav_new_icon flag that
 * refreshFavoriteIcon reads. The context must be a ZActBase, which supplies the screen height.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.ZftDataHelper;
import cn.com.evteria.zft.act.ZActBalance;
import cn.com.evteria.zft.act.ZActBase;
import cn.com.evteria.zft.act.ZActDubSMS;
import cn.com.evteria.zft.act.ZActFavorable;
import cn.com.evteria.zft.act.ZActSMS;
import cn.com.evteria.zft.act.ZActScore;
import cn.com.evteria.zft.act.ZActTalk;
import cn.com.evteria.zft.act.ZActTravel;

import com.data.RateInfo;

import unnamed.SmsQuery;
import unnamed.SettingsStore;

public class ZMainLable extends LinearLayout implements View.OnClickListener
{
    private Context context;
    private TextView smsLabel, smsCountValue;
    private TextView feeLabel, feeValue;
    private TextView scoreValue;
    private TextView foundValue;
    private TextView travelValue;
    private TextView talkLabel, installStatus;
    private TextView favorableLabel, householdLabel;
    private ImageView newIcon;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every instance and by any class that reads it, and each
     * constructor call rewrites its margins.
     */
    public static LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public ZMainLable(Context context)
    {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The cast requires a ZActBase context. Screens shorter than 480 px get 6 px side margins,
        // taller ones 10 px.
        int actHeight = ((ZActBase) context).getScreenHeight();
        if (actHeight < 480)
        {
            marginParams.setMargins(6, 0, 6, 0);
        }
        else
        {
            marginParams.setMargins(10, 0, 10, 0);
        }
        LinearLayout mainlineView = (LinearLayout) inflater.inflate(
                R.layout.zmain_lable, null);
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The findViewById calls below search this view's children, so they only work after the
        // inflated layout has been added here.
        this.addView(mainlineView, ps);
        // 短信
        LinearLayout smsLablue = (LinearLayout) findViewById(R.id.sms_tile);
        // 话费
        LinearLayout feeLablue = (LinearLayout) findViewById(R.id.fee_tile);
        // 积分
        LinearLayout scoreLablue = (LinearLayout) findViewById(R.id.score_tile);
        // 发现
        LinearLayout dubTimeLablue = (LinearLayout) findViewById(R.id.found_tile);
        // 行程
        LinearLayout travelLablue = (LinearLayout) findViewById(R.id.travel_tile);
        // 免费电话
        LinearLayout installLablue = (LinearLayout) findViewById(R.id.install_tile);
        // 优惠锦囊
        LinearLayout favorableLabel6 = (LinearLayout) findViewById(R.id.favorable_tile);

        // 短信
        smsLablue.setOnClickListener(this);
        // 话费
        feeLablue.setOnClickListener(this);
        // 积分
        scoreLablue.setOnClickListener(this);
        // 发现
        dubTimeLablue.setOnClickListener(this);
        // 行程
        travelLablue.setOnClickListener(this);
        // 免费电话
        installLablue.setOnClickListener(this);
        // 优惠锦囊
        favorableLabel6.setOnClickListener(this);

        // These views come from the inflated tile layout and are written to later by the refresh
        // methods.
        smsLabel = (TextView) findViewById(R.id.item_title);
        smsCountValue = (TextView) findViewById(R.id.item_content);
        feeLabel = (TextView) findViewById(R.id.item_price);
        feeValue = (TextView) findViewById(R.id.item_extra1);
        scoreValue = (TextView) findViewById(R.id.score_value);
        foundValue = (TextView) findViewById(R.id.found_value);
        travelValue = (TextView) findViewById(R.id.travel_value);
        talkLabel = (TextView) findViewById(R.id.talk_label);
        installStatus = (TextView) findViewById(R.id.install_status);

        favorableLabel = (TextView) findViewById(R.id.favorable_label);

        householdLabel = (TextView) findViewById(R.id.household_label);
        // Fixed text: a green 4 followed by the grey unit 家. No refresh method changes it.
        householdLabel.setText(Html.fromHtml("<font color=#8EC543><b><big>4</big></b></font><font color=#848484>家</font>"));

        newIcon = (ImageView) findViewById(R.id.favorable_new_icon);
        // Starts GONE until refreshFavoriteIcon decides whether to show it.
        newIcon.setVisibility(View.GONE);
    }

    /**
     * Picks the first source that has data, trying them in order: the stored package count (shown
     * as 已发短信), then the current-day value (shown as 短信剩余), then the count from SmsQuery (again
     * 已发短信). A value of -1 marks a source as empty. The same order applies whether or not an
     * account is loaded.
     */
    public void refreshSmsCount()
    {
        String labelValue = null, countValue = null;
        RateInfo rateInfo = Zft_Application.getInstance().getAppHelper().getAccount();
        int smsCount = ZftDataHelper.getYytcTcsylSms(context);
        int smsCurDay = ZftDataHelper.getYytcTcylSms(context);
        // All three sources are queried on every call, even when the first one supplies the value.
        int smsFromBalanceDay = SmsQuery.countSmsInBalanceDay(context);
        if (rateInfo != null)
        {
            if (smsCount != -1)
            {
                countValue = String.valueOf(smsCount);
                labelValue = "已发短信";
            }
            else
            {
                if (smsCurDay != -1)
                {
                    labelValue = "短信剩余";
                    countValue = String.valueOf(smsCurDay);
                }
                else
                {
                    countValue = String.valueOf(smsFromBalanceDay);
                    labelValue = "已发短信";
                }
            }
        }
        else
        {
            if (smsCount != -1)
            {
                countValue = String.valueOf(smsCount);
                labelValue = "已发短信";
            }
            else
            {
                if (smsCurDay != -1)
                {
                    labelValue = "短信剩余";
                    countValue = String.valueOf(smsCurDay);
                }
                else
                {
                    countValue = String.valueOf(smsFromBalanceDay);
                    labelValue = "已发短信";
                }
            }
        }
        this.smsLabel.setText(labelValue);
        this.smsCountValue.setTextSize(14);
        if ("unkown".equals(countValue))
        {
            this.smsCountValue.setText(Html.fromHtml("<font color=#8EC543><b><big>未知</big></b></font>"));
        }
        else
        {
            // A count renders as a big green number followed by a grey 条 unit, for example 12
            // becomes 12条.
            this.smsCountValue.setText(Html.fromHtml("<font color=#8EC543><b><big>"
                    + countValue
                    + "</big></b></font><font color=#848484>条</font>"));
        }
        this.invalidate();
    }

    public void refreshFee()
    {
        String labelValue = null;
        int totalBalance = ZftDataHelper.getBasicSsyeValue(context);
        // -10000 means no live balance (BASIC_SSYE) is stored; the fallbacks below relabel the tile.
        if (totalBalance != -10000)
        {
            this.feeLabel.setText("账户余额");
            this.feeValue.setTextSize(14);
            // The stored value is in thousandths and is shown with two decimals, for example 12340
            // becomes 12.34.
            this.feeValue.setText(Html.fromHtml("<font color=#8EC543><b><big>"
                    + String.format("%.2f", totalBalance / 1000f)
                    + "</big></b></font><font color=#848484>元</font>"));
            this.invalidate();
        }
        else
        {
            // -1 means no real-time fee is stored, so the method falls back to last month's fee.
            int basicSshf = ZftDataHelper.getBasicSshfValue(context);
            if (basicSshf != -1)
            {
                labelValue = "实时话费";
                this.feeLabel.setText(labelValue);
                this.feeValue.setTextSize(14);
                this.feeValue.setText(Html.fromHtml("<font color=#8EC543><b><big>"
                        + String.format("%.2f", basicSshf / 1000f)
                        + "</big></b></font><font color=#848484>元</font>"));

            }
            else
            {
                String lastMonSSHF = ZftDataHelper.getSshfLastMonth(context);
                if (lastMonSSHF != null)
                {
                    labelValue = "上月话费";
                    // The last character is dropped before parsing, so "35.5X" gives 35.5. A
                    // remainder that is not numeric throws NumberFormatException. The result is
                    // printed through float concatenation, so it is not forced to two decimals.
                    float tmpFee = Float.parseFloat(lastMonSSHF.substring(0, lastMonSSHF.length() - 1));
                    this.feeLabel.setText(labelValue);
                    this.feeValue.setTextSize(14);
                    this.feeValue.setText(Html.fromHtml("<font color=#8EC543><b><big>"
                            + tmpFee
                            + "</big></b></font><font color=#848484>元</font>"));
                }
                else
                {
                    // The label is not changed on this path, so it keeps whatever text the layout
                    // or an earlier call left in it.
                    this.feeValue.setTextSize(14);
                    this.feeValue.setText(Html.fromHtml("<font color=#848484>未知</font>"));
                }
            }
        }
    }

    public void refreshScore()
    {
        // -1 means no points are stored, and the tile then shows a grey 未知.
        int score = ZftDataHelper.getCxjfPoints(context);
        if (score != -1)
        {
            scoreValue.setTextSize(14);
            scoreValue.setText(Html.fromHtml("<font color=#8EC543><b><big> "
                    + score
                    + "</big></b></font><font color=#848484>分</font>"));
            invalidate();
        }
        else
        {
            scoreValue.setTextSize(14);
            scoreValue.setText(Html.fromHtml("<font color=#848484>未知</font>"));
        }
    }

    public void refreshFound()
    {
        // Always shows a number, wrapped between the grey prefix 发现 and the unit 条, and has no
        // unknown case.
        int dubCount = ZftDataHelper.countDubRecords(context);
        foundValue.setTextSize(14);
        foundValue.setText(Html.fromHtml("<font color=#848484>发现</font><font color=#8EC543><b><big>"
                + dubCount
                + "</big></b></font><font color=#848484>条</font>"));
        invalidate();
    }

    public void refreshTravel()
    {
        String state = SettingsStore.getInstance().getString("travel_state");

        // A missing travel_state shows 本地. Any stored value is inserted into the HTML unescaped,
        // so markup characters in it are interpreted.
        if (state == null)
        {
            travelValue.setTextSize(14);
            travelValue.setText(Html.fromHtml("<font color=#848484>本地</font>"));
        }
        else
        {
            travelValue.setTextSize(14);
            travelValue.setText(Html.fromHtml("<font color=#848484>" + state
                    + "</font>"));
        }

        invalidate();
    }

    public void refreshInstallStatus() {
        // The tile counts as installed if either client check is true; otherwise it shows 未安装 in
        // red.
        boolean basicWasInstalled = ZftDataHelper.isSmsClientInstalled(context);
        boolean sepWasInstalled = ZftDataHelper.isLegacySmsClientInstalled(context);
        if (basicWasInstalled || sepWasInstalled) {
            installStatus.setTextSize(14);
            installStatus.setText(Html.fromHtml("<font color=#8EC543><b>已安装</></font>"));
        } else {
            installStatus.setTextSize(14);
            installStatus.setText(Html.fromHtml("<font color=#FF0000>未安装</font>"));
        }
        invalidate();
    }

    public void refreshFavoriteIcon() {
        String isNew = SettingsStore.getInstance().getString("fav_new_icon");

        // A missing flag counts as new, so the icon shows until onClick writes false for the key.
        if (isNew == null || "true".equals(isNew)) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE set in the
            // constructor.
            newIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The seven refresh methods each write a different tile, so their order does not change the
     * result.
     */
    public void refreshAll()
    {
        this.refreshSmsCount();
        this.refreshFee();
        this.refreshScore();
        this.refreshFound();
        this.refreshTravel();
        this.refreshInstallStatus();
        this.refreshFavoriteIcon();
    }

    @Override
    public void onClick(View v)
    {
        // Each tile id opens its own activity; ids not listed here do nothing.
        switch (v.getId())
        {
            case R.id.sms_tile:
                context.startActivity(new Intent(context, ZActSMS.class));
                break;
            case R.id.fee_tile:
                context.startActivity(new Intent(context, ZActBalance.class));
                break;
            case R.id.score_tile:
                context.startActivity(new Intent(context, ZActScore.class));
                break;
            case R.id.favorable_tile:
            {
                // Stores false before the activity starts, so the next refreshFavoriteIcon call
                // hides the new icon.
                SettingsStore settings = SettingsStore.getInstance();
                settings.putValue("fav_new_icon", "false");
                settings.load();
                context.startActivity(new Intent(context, ZActFavorable.class));
                break;
            }
            case R.id.found_tile:
                context.startActivity(new Intent(context, ZActDubSMS.class));
                break;
            case R.id.travel_tile:
                context.startActivity(new Intent(context, ZActTravel.class));
                break;
            case R.id.install_tile:
                context.startActivity(new Intent(context, ZActTalk.class));
                break;
        }
    }

}
