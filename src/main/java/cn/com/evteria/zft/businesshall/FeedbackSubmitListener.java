/*
 * Handles the feedback submit button. It copies both input fields onto the activity, then starts
 * submission or shows a toast explaining why not.
 */
package cn.com.evteria.zft.businesshall;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import cn.com.evteria.zft.businesshall.data.AllInfo;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedBack feedBack;

    FeedbackSubmitListener(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.feedBack.contact = this.feedBack.contactInput.getText().toString();
        this.feedBack.content = this.feedBack.contentInput.getText().toString();
        // Whitespace-only content counts as empty: "   " trims to length 0 and falls through to
        // the empty-content toast.
        if (this.feedBack.content != null && this.feedBack.content.trim().length() > 0) {
            if (AllInfo.getAirplaneMode(this.feedBack) != 0) {
                Toast.makeText(this.feedBack, "您的手机处于飞行模式无法使用该功能", 0).show();
                return;
            } else {
                // The dialog is stored on the activity before submitting so that result handling
                // can dismiss it later.
                this.feedBack.progressDialog = ProgressDialog.show(this.feedBack, "", "稍等几秒,正在提交您的反馈...", true);
                this.feedBack.submitFeedback(this.feedBack.contact, this.feedBack.content);
                return;
            }
        }
        Toast.makeText(this.feedBack, "反馈的内容不能为空", 0).show();
    }
}
