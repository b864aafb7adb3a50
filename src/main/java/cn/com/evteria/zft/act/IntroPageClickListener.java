/*
 * Click listener for the introduction page: id 1 opens NewsDetail with from set to duizhang and
 * closes the page, id 2 only closes it, and other ids do nothing.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.zft.businesshall.NewsDetail;

/**
 * 引导页点击监听
 * 
 * 
 */
class IntroPageClickListener implements View.OnClickListener {
  final ZActIntroductionPageOne page;

  IntroPageClickListener(ZActIntroductionPageOne page) {
    this.page = page;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    {
      if (id == 1) {
        Intent intent = new Intent(page, NewsDetail.class);
        intent.putExtra("from", "duizhang");
        page.startActivity(intent);
        page.finish();
      } else if (id == 2)
        page.finish();
    }
  }
}
