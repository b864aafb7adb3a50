package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.evteria.zft.R;

/**
 * 意见反馈: the user's contact and feedback text, sent to the server by FeedbackSendThread.
 */
public class FeedBack extends Base {
	String contact, content;
	// What was last sent, so that RetryListener can send it again.
	String feedbackText, contactInfo;
	EditText contactInput, contentInput;
	ProgressDialog progressDialog;
	Handler handler = new FeedbackHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		((TextView) findViewById(R.id.labelTitle)).setText("意见反馈");
		contactInput = (EditText) findViewById(R.id.feedback_contact);
		contentInput = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_submit).setOnClickListener(new FeedbackSubmitListener(this));
	}

	void submitFeedback(String contact, String content) {
		contactInfo = contact;
		feedbackText = content;
		sendFeedback(content, contact);
	}

	void sendFeedback(String text, String contact) {
		new FeedbackSendThread(this, text, contact).start();
	}
}
