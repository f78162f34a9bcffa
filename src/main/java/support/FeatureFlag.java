/*
 * Constructing a flag adds it to the shared all set, so creating a flag also registers it.
 * supportedByPlatform needs a non-null release and an SDK at least that high. supportedByProvider
 * checks the name against FeatureRegistry's table, which loads on first use.
 */
package support;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * A WebView feature by name, with the Android release whose framework has it, or null where only
 * a WebView provider gives it.
 */
public final class FeatureFlag {
    public static final Set<FeatureFlag> all = new HashSet<>();

    public final String name;
    public final Integer platformRelease;

    public FeatureFlag(String name, Integer platformRelease) {
        this.name = name;
        this.platformRelease = platformRelease;
        all.add(this);
    }

    public boolean supportedByPlatform() {
        return platformRelease != null && Build.VERSION.SDK_INT >= platformRelease;
    }

    public boolean supportedByProvider() {
        return FeatureRegistry.table.names.contains(name);
    }
}
