/*
 * Copies the array into a HashSet, so duplicate names collapse and lookups by name take constant
 * time.
 */
package support;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The feature names that the installed WebView provider reports.
 */
public final class FeatureTable {
    public final Set<String> names;

    public FeatureTable(String[] names) {
        this.names = new HashSet<>(Arrays.asList(names));
    }
}
