package app.template.config;

import com.prisario.photoeditor.utils.PreferenceHelper;
import core.lib.config.UpdatePolicy;

/**
 * Decides resource refreshes, storing the request time through PreferenceHelper's resource
 * methods.
 */
public class ResourceVersionPolicy implements UpdatePolicy<VersionInfo>
{
    @Override
    public void onUpdated(long status)
    {
        PreferenceHelper.getInstance().updateResourceRequestTime();
    }

    @Override
    public int compareVersion(VersionInfo content, VersionInfo serverContent)
    {
        // Subtracts the server code from the local one, so 5 - 5 = 0 means equal versions.
        return content.getVersionCode() - serverContent.getVersionCode();
    }

    @Override
    public boolean isExpired(VersionInfo serverContent)
    {
        long lastRequestTime = PreferenceHelper.getInstance().getResourceRequestTime();
        // Elapsed milliseconds since the stored request time must strictly exceed the server's
        // intervalTime before the config counts as expired.
        return ((System.currentTimeMillis() - lastRequestTime) > serverContent.getIntervalTime());
    }
}
