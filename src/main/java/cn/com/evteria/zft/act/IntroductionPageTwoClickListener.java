/*
 * Click handler for the second introduction page that routes by the clicked view's id, either to
 * the main screen or to the feedback screen, and then closes the page.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.zft.businesshall.FeedBack;

class IntroductionPageTwoClickListener implements View.OnClickListener {
	final ZActIntroductionPageTwo indexActIntroductionPageTwo;

	IntroductionPageTwoClickListener(
			ZActIntroductionPageTwo introductionPageTwo) {
		indexActIntroductionPageTwo = introductionPageTwo;
	}

	@Override
	public void onClick(View v) {
		// Only ids 1 and 2 launch anything; any other id still reaches finish(), so the page
		// closes without opening a new screen.
		switch (v.getId()) {
		case 1:
			Intent intent=new Intent(indexActIntroductionPageTwo,ZActMain.class);
			indexActIntroductionPageTwo.startActivity(intent);
			break;
		case 2:
			Intent feed=new Intent(indexActIntroductionPageTwo,FeedBack.class);
			indexActIntroductionPageTwo.startActivity(feed);
		}
		indexActIntroductionPageTwo.finish();
	}
}
