/*
 * Shows an SMS form filled from the launching intent and hands sending to SmsSendClickListener.
 * The title, instruction and num extras appear as the title bar and as hints, and only content
 * goes into a field as editable text. The listener is built with the activity and with the num and
 * content strings as they arrived.
 */
package cn.com.evteria.zft.businesshall;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.evteria.zft.R;

public class SendSMS extends Base {
    EditText contentEiditText, numEiditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendsms);
        Intent intent = getIntent();
        ((TextView)findViewById(R.id.messager_title)).setText(intent.getStringExtra("title"));
        EditText instructionEiditText = (EditText)findViewById(R.id.instruction_edit);
        contentEiditText = (EditText)findViewById(R.id.content_edit);
        numEiditText = (EditText)findViewById(R.id.num_edit);
        instructionEiditText.setHint(intent.getStringExtra("instruction"));
        String content = intent.getStringExtra("content");
        String num = intent.getStringExtra("num");
        contentEiditText.setText(content);
        // num is set only as a hint, so the number field itself starts empty.
        numEiditText.setHint(num);
        ((Button)findViewById(R.id.send_bt)).setOnClickListener(new SmsSendClickListener(this, num, content));
    }
}
