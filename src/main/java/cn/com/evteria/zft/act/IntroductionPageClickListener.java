/*
 * Click handler for an introduction page that moves on to the ZActIntroductionPageOne screen and
 * passes along the host's current page index.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

class IntroductionPageClickListener implements View.OnClickListener {
	final ZActIntroductionPage indexActIntroductionPage;

	IntroductionPageClickListener(ZActIntroductionPage introductionPage) {
		indexActIntroductionPage = introductionPage;
	}

	@Override
	public void onClick(View v) {
		// The Intent goes into the host's own intent field rather than a local, so the host keeps
		// the last launch intent.
		indexActIntroductionPage.intent = new Intent(indexActIntroductionPage,
				ZActIntroductionPageOne.class);
		indexActIntroductionPage.intent.putExtra(
				"intro_page_index",
				indexActIntroductionPage.pageIndex);
		indexActIntroductionPage.startActivity(
				indexActIntroductionPage.intent);
		// Finishing the host removes it from the back stack, so Back from the next page does not
		// return here.
		indexActIntroductionPage.finish();
	}

}
