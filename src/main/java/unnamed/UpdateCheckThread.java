/*
 * Runs the version-update request at most once per day of the month. The stored day is compared
 * with today and saved before sending. Only then is a ServerSession built, stored on the host,
 * sent, and its reply passed to host.handleResponse.
 */
package unnamed;

import java.util.Calendar;

class UpdateCheckThread extends Thread
{
    final UpdateChecker host;

    UpdateCheckThread(UpdateChecker host)
    {
        this.host = host;
    }

    /**
     * 新建线程，在后台更新版本检测，每日只检测一次
     */
    @Override
    public void run()
    {
        final SettingsStore prefs = SettingsStore.getInstance();
        final Calendar calendar = Calendar.getInstance();
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int lastDay = prefs.getInt("last_versionupdate_day", 0);
        // Only the day of the month is compared, so the same day in the next month is skipped. The
        // default 0 never equals a day, so the first run always checks.
        if (lastDay != day)
        {
            prefs.putValue("last_versionupdate_day", String.valueOf(day));
            final UpdateRequestParams params = new UpdateRequestParams(host.context, prefs);
            params.setMsgType(5);
            host.task = new ServerSession(host.context, SettingsStore.getInstance(),
                null, ServerSession.resolveBillingUrl(host.context, SettingsStore.getInstance()), params);
            final ServerResponse response = host.task.send();
            host.handleResponse(response);
        }
    }
}
