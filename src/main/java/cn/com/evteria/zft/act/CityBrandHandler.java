/*
 * Message handler driving ZActCityBrand's save flow on the UI thread. Its codes show or dismiss
 * the shared progressDialog field, show error or limit dialogs, trigger tariff recalculation and
 * finish the screen. Code 1000 refreshes the account, clears the stored tariff keys and starts an
 * UpdateDownloader. Code 10007 schedules code 2000 five seconds later, which writes the chosen
 * balance day and closes the screen. Cases 10002, 2000 and 10009 read progressDialog without a
 * null check, so 10001 or 10007 must have created it first.
 */
package cn.com.evteria.zft.act;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.core.ConfirmDialog;

import com.service.PrefKeys;

import unnamed.UpdateDownloader;

class CityBrandHandler extends Handler {

    final ZActCityBrand brand;

    CityBrandHandler(ZActCityBrand brand) {
        this.brand = brand;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        	case 10001:
        		// Creates the dialog only when none exists yet. An existing dialog, even one
        		// dismissed earlier, is not shown again here.
        		if (null == this.brand.progressDialog) {
        			this.brand.progressDialog = ProgressDialog.show(this.brand, "", "正在整理数据请稍候...");
        		}
        		break;
        		
        	case 10002:
        		if (this.brand.progressDialog.isShowing()) {
        			this.brand.progressDialog.dismiss();
        		}
            	break;

        	case 10004:
        		this.brand.showNetworkError();
        		break;
        		
            case 10007:
                if (null == this.brand.progressDialog) {
                    this.brand.progressDialog = ProgressDialog.show(this.brand, "", "正在整理数据请稍候...");
                } else {
                    this.brand.progressDialog.setMessage("正在整理数据请稍候...");
                }
                // Posts what=2000 with a 5000 ms delay, so the save completes five seconds after
                // the progress text appears.
                this.brand.handler.sendEmptyMessageDelayed(2000, 5000);
                break;
            
            case 10006:
            	this.brand.recalcTariffs();
            	break;
            	
            case 2000:
            	if (this.brand.progressDialog.isShowing()) {
                    this.brand.progressDialog.dismiss();
                }
            	
            	// The balance day picked in CityBrandPickListener (for example "15") is stored
            	// under BALANCEDAY, and config.load is called before the screen finishes.
            	this.brand.config.putValue("BALANCEDAY", this.brand.pickedBalanceDay);
            	this.brand.config.load();
            	this.brand.finish();
            	break;
            	
            case 1000:
            	this.brand.refreshAccount();
            	
            	// Removes the stored version and tariff keys, so no value from the previous city
            	// or brand remains when UpdateDownloader is started.
            	this.brand.config.remove("VersionID");
            	this.brand.config.remove("YYTCID");
                this.brand.config.remove("GTCID");
                this.brand.config.remove("KFREERESOURCE");
                this.brand.config.remove(PrefKeys.outTcSent);
                this.brand.config.remove(PrefKeys.inTcFree);
                this.brand.config.remove(PrefKeys.smsOutTcMoney);
            	this.brand.config.load();
    			
            	new UpdateDownloader(this.brand, this.brand, true);
            	break;
            	
            case 10008:
            	this.brand.showDownloadFailed();
            	break;
            	
            case 10009: // show first login dialog
            	if (this.brand.progressDialog.isShowing()) {
        			this.brand.progressDialog.dismiss();
        		}
            	
        		// Fetches the application helper and marks it as logged out before asking, through
        		// ChangeTcFinishCallback, whether to go to the tariff screen.
        		this.brand.account = Zft_Application.getInstance().getAppHelper();
            	this.brand.account.setLoggedIn(false);
            	new ConfirmDialog(this.brand, 
            			this.brand.getResources().getString(R.string.zdla_confirm_dialog_title),
	                    this.brand.getResources().getString(R.string.zdla_first_login_content),
	                    this.brand.getResources().getDrawable(R.drawable.logo),
	                    this.brand.getResources().getString(R.string.alert_dialog_ok),
	                    this.brand.getResources().getString(R.string.alert_dialog_cancel),
	                    new ChangeTcFinishCallback(this));
            	break;
            	
            case 10005:
            	this.brand.showSwitchLimitDialog();
            	break;
        }
    }
}
