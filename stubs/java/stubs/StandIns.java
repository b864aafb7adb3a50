/*
 * Installs the stand-ins of this folder together, for the tests and the start: the phone as it is
 * after an install (a SIM card, the manifest's permissions granted, as at target SDK 22), the
 * phone's SMS store, call log and contacts, and the vendor's server.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import stubs.providers.CallLogProvider;
import stubs.providers.ContactsProvider;
import stubs.providers.SmsStoreProvider;
import stubs.server.VendorServer;

public final class StandIns {

    public static final String IMSI = "460001234567890";
    public static final String IMEI = "860000000000001";

    private StandIns() {
    }

    public static VendorServer install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId(IMSI);
        shadowOf(phone).setDeviceId(IMEI);
        SmsStoreProvider.install();
        CallLogProvider.install();
        ContactsProvider.install();
        return VendorServer.start();
    }
}
