/*
 * Carries a device Configuration through the event bus. The static factory is the only way to
 * build one, and getConfiguration returns the same object passed in.
 */
package app.core.gallery.manager.event;

import android.content.res.Configuration;

/**
 * Posted when the device configuration changes.
 */
public class ConfigChangeEvent {

    private final Configuration configuration;

    private ConfigChangeEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigChangeEvent fromConfiguration(Configuration configuration) {
        return new ConfigChangeEvent(configuration);
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
