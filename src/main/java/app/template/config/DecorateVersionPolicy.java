/*
 * Decides decorate refreshes from VersionInfo, keeping the last request time through
 * PreferenceHelper's decorate methods.
 */
package app.template.config;

import com.prisario.photoeditor.utils.PreferenceHelper;
import core.lib.config.UpdatePolicy;

public class DecorateVersionPolicy implements UpdatePolicy<VersionInfo>
{
    @Override
    public void onUpdated(long intervalTime)
    {
        PreferenceHelper.getInstance().updateDecorateRequestTime();
    }

    @Override
    public int compareVersion(VersionInfo content, VersionInfo serverContent)
    {
        // Negative when the server code is higher, for example 3 - 5 = -2.
        return content.getVersionCode() - serverContent.getVersionCode();
    }

    @Override
    public boolean isExpired(VersionInfo serverContent)
    {
        long lastRequestTime = PreferenceHelper.getInstance().getDecorateRequestTime();
        // Compares the milliseconds elapsed since the stored time with intervalTime. A request two
        // hours ago with an interval of 86400000 is not yet expired.
        return ((System.currentTimeMillis() - lastRequestTime) > serverContent.getIntervalTime());
    }
}
