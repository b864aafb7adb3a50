/*
 * Shows a splash screen, then picks the next screen from the SIM state and stored settings.
 * onCreate builds either a logo view or a slogan view. Each of these posts a delayed message (1001
 * or 1002) to the LogoHandler built in the constructor. routeToNextScreen reads the SIM subscriber
 * id and SettingsStore values, starts one of several activities and finishes this one. When the
 * SIM has changed, it first clears the stored settings and preference files.
 */
package cn.com.evteria.zft.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.businesshall.SelectCity;
import cn.com.evteria.zft.core.ConfirmDialog;

import java.io.File;

import unnamed.FileUtils;
import unnamed.OpenAppReporter;
import unnamed.SettingsStore;
import unnamed.SimUtils;

public class ZActLogo extends ZActBase {
    /**
     * Built in the constructor with this activity, so both splash methods can post delayed
     * messages to it.
     */
    private Handler messageHandler;

    public ZActLogo() {
        super();
        this.messageHandler = new LogoHandler(this);
    }

    private void showLogoImage() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        View logoView = inflater.inflate(R.layout.zact_logo, null);
        ImageView logoImage = ((ImageView)logoView.findViewById(R.id.logo_image));
        // Each branch compares two fixed literals, so a branch sets a drawable only if its
        // literals are equal; otherwise the image keeps whatever the layout gives it.
        if("2009000".equals("4501070")) {
            logoImage.setImageResource(R.drawable.logo_2009000);
        }
        else if("4501600".equals("4501070")) {
            logoImage.setImageResource(R.drawable.logo_4501600);
        }
        else if("4501080".equals("4501070")) {
            logoImage.setImageResource(R.drawable.logo_4501080);
        }
        else if("4501120".equals("4501070")) {
            logoImage.setImageResource(R.drawable.logo_4501120);
        }

        this.rootLayout.addView(logoView, params);
        // Posts message 1001 to the handler after 1500 ms; what happens next is up to LogoHandler.
        this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(1001), 1500);
    }

    final void showSlogan() {
        // Clears any earlier splash content before initLayout rebuilds the layout, so views do not
        // stack up.
        if(this.rootLayout.getChildCount() > 0) {
            this.rootLayout.removeAllViews();
        }

        this.initLayout();
        new LinearLayout.LayoutParams(-1, -1);
        this.rootLayout.setBackgroundResource(R.drawable.slogan_background);
        if("4502070".equals("4501070")) {
            this.bottomLayout.removeAllViews();
            TextView sloganText = new TextView(this);
            sloganText.setText(getResources().getString(R.string.slogan_4502070));
            sloganText.setTextSize(16f);
            sloganText.setTextColor(-11184811);
            sloganText.setShadowLayer(1f, 0f, 1f, -1118482);
            sloganText.setGravity(17);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            this.bottomLayout.addView(sloganText, params);
        }

        // Both literals match, so this branch always runs and its slogan replaces whatever
        // bottomLayout holds; the branch above compares different literals and does not run.
        if("4501070".equals("4501070")) {
            this.bottomLayout.removeAllViews();
            TextView sloganText = new TextView(this);
            sloganText.setText(getResources().getString(R.string.slogan));
            sloganText.setTextSize(16f);
            sloganText.setTextColor(-11184811);
            sloganText.setShadowLayer(1f, 0f, 1f, -1118482);
            sloganText.setGravity(17);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            this.bottomLayout.addView(sloganText, params);
        }

        // Posts message 1002 after another 1500 ms, the same delay as the logo step.
        this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(1002), 1500);
    }

    final void routeToNextScreen() {
        Intent intent;
        // A null subscriber id stops routing here: the dialog's callback receives this activity,
        // and no screen is started.
        if(SimUtils.getSimSubscriberId(this) == null) {
            new ConfirmDialog(this, "", "您当前处于飞行模式或手机没有插入SIM卡，程序无法正常工作", null, "确定", null, new LogoFinishCallback(this));
        }
        else {
            String uid = SettingsStore.getInstance().readString("UID");
            String savedImsi = SettingsStore.getInstance().readStringOr("IMSI", null);
            String currentImsi = SimUtils.getSimSubscriberId(this);
            // A different SIM card: wipe the stored user data
            if(!currentImsi.equals(savedImsi)) {
                String dataDir = Zft_Application.getInstance().getDataPath();
                dataDir = dataDir + "ucf.tc";
                File fileUserConfig = new File(dataDir);
                if(fileUserConfig.exists()) {
                    fileUserConfig.delete();
                }

                Zft_Application.getInstance().getAppHelper().reportVisit();
                SettingsStore.getInstance().clearAll();
                // Derives the preferences folder from the files folder: for example, a files path
                // ending in /app/files becomes /app/ followed by shared_prefs/.
                String dstPath = Zft_Application.getInstance().getFilesDir().getAbsolutePath().replace("files", "") + "shared_prefs/";
                FileUtils.clearDirectory(dstPath);
                Zft_Application.getInstance().startServiceWithExtra("method", "stoptraffic");
            }

            // After the wipe above, this is false, so a new or first SIM always ends at the
            // privacy screen; only an unchanged SIM with a stored UID reaches the version check.
            if(currentImsi.equals(savedImsi) && uid != null) {
                String versionId = SettingsStore.getInstance().readString("VersionID");
                // For example, "x_200" passes, while "x_100", or any id of four characters or
                // fewer, falls through to city selection.
                if(versionId != null && versionId.length() > 4 && !versionId.endsWith("_100")) {
                    if(this.hasCachedDataFiles()) {
                        String firstIntroduction = SettingsStore.getInstance().getString("first_introduction");
                        // A missing value is treated like "false", so the introduction screen is
                        // shown.
                        if(firstIntroduction != null && !firstIntroduction.equals("false")) {
                            this.openMainScreen();
                        }
                        else {
                            intent = new Intent(this, ZActFirstInduct.class);
                            this.startActivity(intent);
                            this.finish();
                        }
                    }
                    else {
                        // Dropping VersionID makes the next launch fail the version check and go
                        // to city selection again, unless the id is stored anew.
                        SettingsStore.getInstance().remove("VersionID");
                        this.openCitySelect();
                    }

                    return;
                }

                this.openCitySelect();
                return;
            }

            this.openPrivacyScreen();
        }
    }

    private void openPrivacyScreen() {
        Intent intent = new Intent(this, ZActPrivate.class);
        this.startActivity(intent);
        this.finish();
    }

    private void openCitySelect() {
        Intent intent = new Intent(this, SelectCity.class);
        this.startActivity(intent);
        this.finish();
    }

    private void openMainScreen() {
        Intent intent = new Intent(this, ZActMain.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Returns true only when all five fixed files exist under the data path; a single missing file
     * makes it false.
     */
    private boolean hasCachedDataFiles() {
        SettingsStore.getInstance();
        String dataDir = Zft_Application.getInstance().getDataPath();
        File firstFile = new File(dataDir + "/100870072046.d");
        File secondFile = new File(dataDir + "/478102313272.d");
        File thirdFile = new File(dataDir + "/ISIYNMJEPZOGH");
        File fourthFile = new File(dataDir + "/115RHE0EX8.dat");
        File fifthFile = new File(dataDir + "/EFLSOPPSIZNNV");
        boolean allExist = firstFile.exists() && secondFile.exists() && thirdFile.exists() && fourthFile.exists() && fifthFile.exists() ? true : false;

        return allExist;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
    }

    @Override
    protected void releaseData() {
        // Its only work is handing this activity to OpenAppReporter.start2.
        OpenAppReporter.start2(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // None of the four literal pairs match, so this condition holds and the slogan is shown
        // instead of the logo.
        if(!"2009000".equals("4501070") && !"4501600".equals("4501070") && !"4501080".equals("4501070") && !"4501120".equals("4501070")) {
            this.showSlogan();
        }
        else {
            this.showLogoImage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored on this screen
        if(keyCode == 4) {
            // Returning false here skips super.onKeyDown, so the base class never sees this key.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
