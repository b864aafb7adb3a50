/*
 * Shows one tariff from the intent that Tcbl_List sends and lets the user open it. When OpenSms is
 * "true", linearlayoutX stays and shows the SMS text and service number. Otherwise linearlayoutX
 * is hidden and linearlayoutY stays. The hotline text follows the Carrier value in SettingsStore,
 * and the open button gets a TcblDetailOpenClickListener built with the SMS text.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;

import unnamed.SettingsStore;

/**
 * 套餐办理界面
 * 
 */
public class Tcbl_detail extends Base {
    private Button queryButton;
    int travelType;
    String title, serviceCode;
    private SettingsStore deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_detail);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        String tcxqcontent = intent.getStringExtra("tcxqcontent");
        String opensms = intent.getStringExtra("OpenSms");
        String smscontent = intent.getStringExtra("smscontent");
        serviceCode = intent.getStringExtra("tcxq");
        // Tcbl_List does not send a travel extra, so when opened from there travelType is -1.
        travelType = intent.getIntExtra("travel", -1);

        deviceInfo = SettingsStore.getInstance();
        EditText nameEdit = (EditText)findViewById(R.id.instruction_edit);
        // The hint keeps the full title; only the title bar gets the shortened form.
        nameEdit.setHint(title);
        TextView titleTV = (TextView)findViewById(R.id.messager_title);
        // Only the text before the first dash is kept, so "Plan-Extra" becomes "Plan".
        if (title.contains("-")) {
            title = title.split("-")[0];
        }
        titleTV.setText(title);
        EditText tcjjEditText = (EditText)findViewById(R.id.tcjj_edit);
        tcjjEditText.setHint(tcxqcontent);
        TextView dhhf = (TextView)findViewById(R.id.dhhf);
        // Picks the hotline text by the stored Carrier value; any other carrier gets the generic
        // text.
        if (deviceInfo.getString("Carrier").equals("CMCC")) {
            dhhf.setText("拨打10086或者到移动营业厅办理此业务");
        } else {
            dhhf.setText("拨打客服电话或者到营业厅办理此业务");
        }

        // 判断是短信开通还是手机营业厅开通以便加载相应的布局
        if ("true".equals(opensms)) {
            EditText contentEt = (EditText)findViewById(R.id.content_edit);
            EditText numEt = (EditText)findViewById(R.id.num_edit);
            // serviceCode is the tcxq extra and is shown only as the number hint. Tcbl_List sends
            // both values empty unless OpenSms parsed as true.
            contentEt.setText(smscontent);
            numEt.setHint(serviceCode);
            LinearLayout linearY = (LinearLayout)findViewById(R.id.linearlayoutY);
            linearY.setVisibility(View.GONE);

        } else {
            LinearLayout linearX = (LinearLayout)findViewById(R.id.linearlayoutX);
            linearX.setVisibility(View.GONE);
        }
        queryButton = (Button)findViewById(R.id.open_btn);
        if ("true".equals(intent.getStringExtra("OpenSms"))) {
            EditText contentEt = (EditText)findViewById(R.id.content_edit);
            EditText numEt = (EditText)findViewById(R.id.num_edit);
            contentEt.setText(smscontent);
            numEt.setHint(serviceCode);
            LinearLayout linearY = (LinearLayout)findViewById(R.id.linearlayoutY);
            linearY.setVisibility(View.GONE);
        } else {
            LinearLayout linearX = (LinearLayout)findViewById(R.id.linearlayoutX);
            linearX.setVisibility(View.GONE);
        }
        queryButton.setOnClickListener(new TcblDetailOpenClickListener(this, smscontent));

    }
}
