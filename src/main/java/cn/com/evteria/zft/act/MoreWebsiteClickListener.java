/*
 * On any click of the attached view, opens a fixed website in whichever app handles ACTION_VIEW
 * for http links.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 更多界面网站链接点击
 * 
 * 
 */
class MoreWebsiteClickListener implements View.OnClickListener {
  final ZActMore more;

  MoreWebsiteClickListener(ZActMore more) {
    this.more = more;
  }

  @Override
  public void onClick(View v) {
    Uri uri = Uri.parse("http://android.appvendor.example");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    more.startActivity(intent);
  }
}
