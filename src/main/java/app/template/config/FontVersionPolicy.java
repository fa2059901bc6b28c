/*
 * Decides font refreshes, keeping its own request time through PreferenceHelper's font methods.
 */
package app.template.config;

import com.prisario.photoeditor.utils.PreferenceHelper;
import core.lib.config.UpdatePolicy;

public class FontVersionPolicy implements UpdatePolicy<VersionInfo>
{
    @Override
    public void onUpdated(long status)
    {
        // The long parameter is not used, and only the stored request time changes.
        PreferenceHelper.getInstance().updateFontRequestTime();
    }

    @Override
    public int compareVersion(VersionInfo content, VersionInfo serverContent)
    {
        return content.getVersionCode() - serverContent.getVersionCode();
    }

    @Override
    public boolean isExpired(VersionInfo serverContent)
    {
        long lastRequestTime = PreferenceHelper.getInstance().getFontRequestTime();
        // Expired once more than intervalTime milliseconds have passed since the stored time.
        // Passing exactly the interval does not expire it, because the comparison is strict.
        return ((System.currentTimeMillis() - lastRequestTime) > serverContent.getIntervalTime());
    }
}
