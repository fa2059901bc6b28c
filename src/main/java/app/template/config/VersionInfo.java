/*
 * Holds the two values parsed from a version file: the code the policies subtract and the interval
 * that isExpired checks.
 */
package app.template.config;

public class VersionInfo
{
    private int versionCode; //版本号
    /**
     * Compared with a difference of System.currentTimeMillis values, so it is measured in
     * milliseconds.
     */
    private long intervalTime; //有效时间

    @Override
    public String toString()
    {
        return "TestVersion{" +
                "mVersionCode='" + versionCode + '\'' +
                ", mIntervalTime=" + intervalTime +
                '}';
    }

    public long getIntervalTime()
    {
        return intervalTime;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public void setIntervalTime(long intervalTime)
    {
        this.intervalTime = intervalTime;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }
}
