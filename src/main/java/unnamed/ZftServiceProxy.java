package unnamed;

import android.util.Base64;

import cn.com.evteria.zft.Zft_Application;

import com.data.BalanceInfo;
import com.data.ConfigStore;
import com.data.DataParser;
import com.data.RateInfo;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The account: the chosen main plan (YYTCID, from 478102313272.d) and data plan (GTCID, from
 * 100870072046.d) of the current city and brand, and the user's tariff settings (ucf.tc). The
 * plans are read once and kept until setFlag(false).
 */
public class ZftServiceProxy {
    private Zft_Application app;
    private boolean loaded;
    private RateInfo account;
    private BalanceInfo status;

    public ZftServiceProxy(Zft_Application app) {
        this.app = app;
    }

    /** false drops the plans read, so the next call reads the chosen ones again. */
    public void setFlag(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLoggedIn(boolean loggedIn) {
        setFlag(loaded && loggedIn);
    }

    public void reportVisit() {
        setFlag(false);
    }

    public void refresh() {
        setFlag(false);
    }

    /** The main plan, null when none is chosen or its file is missing. */
    public RateInfo getAccount() {
        load();
        return account;
    }

    /** The data plan, null when none is chosen. */
    public BalanceInfo getStatus() {
        load();
        return status;
    }

    public ConfigStore getConfigStore() {
        return ConfigStore.create(app.getDataPath());
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        SettingsStore settings = SettingsStore.getInstance();
        String dir = app.getDataPath();
        account = null;
        status = null;
        try {
            // encrypted with record 0 of YYTC_IDKEY ("id,base64key;...") when it is set, as ZActChangeTc reads it
            ByteArrayInputStream in = open(dir + "478102313272.d");
            String key = settings.getString("YYTC_IDKEY");
            ArrayList<RateInfo> plans;
            if (key != null) {
                String record = key.split(";")[0];
                plans = DataParser.readItemsWithBuffer(in, Base64.decode(record.substring(record.indexOf(',') + 1), Base64.DEFAULT),
                        Integer.parseInt(record.substring(0, record.indexOf(','))));
            } else {
                plans = DataParser.readItems(in);
            }
            account = DataParser.getItem(plans, settings.getInt("YYTCID", -1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ByteArrayInputStream in = open(dir + "100870072046.d");
            for (BalanceInfo plan : DataParser.readBills(in)) {
                if (plan.getBalance() == settings.getInt("GTCID", -1)) {
                    status = plan;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loaded = true;
    }

    private static ByteArrayInputStream open(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return new ByteArrayInputStream(FileUtils2.readFully(in));
        }
    }
}
