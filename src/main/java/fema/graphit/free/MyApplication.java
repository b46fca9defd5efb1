/*
 * Registers the premium module in the base application's list of application interfaces and
 * supplies the launcher icon.
 */
package fema.graphit.free;

import com.syvorix.android.premium.PremiumApplicationInterface;
import com.syvorix.android.utils.application.ApplicationInterface;
import com.syvorix.android.utils.application.BaseApplication;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MyApplication extends BaseApplication {

    @Override
    protected void addApplications(@NotNull List<ApplicationInterface> list) {
        super.addApplications(list);
        list.add(new PremiumApplicationInterface(this, "fema.graphit.premium", "YOUR_PLAY_LICENSE_PUBLIC_KEY"));
    }

    @Override
    public int getNotificationSmallIcon() {
        // Any request for a notification icon fails with IllegalStateException.
        throw new IllegalStateException("No notifications");
    }

    @Override
    public int getAppIcon() {
        return R.mipmap.ic_launcher;
    }
}
