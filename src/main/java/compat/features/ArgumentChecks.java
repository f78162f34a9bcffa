package compat.features;

import futures.Callback;
import futures.Frame;
import futures.Session;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import support.FeatureFlag;
import support.FeatureRegistry;
import support.FeatureTable;

public abstract class ArgumentChecks {

    /**
     * Null equals only null; otherwise the equals of a decides.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Returns normally for a non-null value; null throws a NullPointerException naming parameterName.
     */
    public static void checkNotNullParameter(Serializable actual, String parameterName) {
        if (actual != null) return;
        NullPointerException npe = new NullPointerException(parameterName.concat(" must not be null"));
        // Drop the frames of this class so the trace starts at the caller
        String className = ArgumentChecks.class.getName();
        StackTraceElement[] stackTrace = npe.getStackTrace();
        int length = stackTrace.length;
        int index = -1;
        // Index ends at the last frame of this class; with frames 0 and 1 here the trace starts at
        // frame 2, and with no match it stays whole.
        for (int i = 0; i < length; ++i) {
            StackTraceElement element = stackTrace[i];
            if (className.equals(element.getClassName())) {
                index = i;
            }
        }
        index++;
        npe.setStackTrace(Arrays.copyOfRange(stackTrace, index, length));
        throw npe;
    }

    /**
     * Collects every flag named featureName. An unknown name throws instead of returning false;
     * otherwise the result is true if any match is supported by the platform or the provider.
     */
    public static boolean isFeatureEnabled(String featureName) {
        // Touches the registry before the feature set is read
        FeatureTable table = FeatureRegistry.table;
        Collection<FeatureFlag> flags = Collections.unmodifiableSet(FeatureFlag.all);
        HashSet<FeatureFlag> result = new HashSet<>();
        Iterator<FeatureFlag> iterator = flags.iterator();
        while (iterator.hasNext()) {
            FeatureFlag flag = iterator.next();
            if (flag.name.equals(featureName)) {
                result.add(flag);
            }
        }
        if (result.isEmpty()) {
            throw new RuntimeException("Unknown feature " + featureName);
        } else {
            iterator = result.iterator();
            FeatureFlag flag;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                flag = iterator.next();
            } while (!flag.supportedByPlatform() && !flag.supportedByProvider());
            return true;
        }
    }

    public abstract boolean onUnresolvedFeature(
            Session session, Callback callback
    );

    public abstract boolean matchesPair(
            Session session,
            Object config1,
            Object config2
    );

    public abstract boolean matchesCandidate(
            Session session,
            Frame parent,
            Frame child
    );

    public abstract void onDataUpdated(
            Frame originalFrame,
            Frame modifiedFrame
    );

    public abstract void onThreadFailure(
            Frame frame,
            Thread thread
    );
}
