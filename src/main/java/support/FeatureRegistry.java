/*
 * Declares the known feature flags and fills table during class initialisation, so the provider is
 * queried once per process. Static fields initialise in declaration order, so both flags are built
 * and registered in FeatureFlag.all before the table loads. loadTable reaches the provider factory
 * through WebViewReflection and a proxy typed as the boundary interface.
 */
package support;

import android.os.Build;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import webview.reflect.WebViewReflection;

/**
 * The WebView features that the app asks about, and the provider's table, loaded once.
 */
public abstract class FeatureRegistry {
    public static final FeatureFlag SHOULD_OVERRIDE_WITH_REDIRECTS =
            new FeatureFlag("SHOULD_OVERRIDE_WITH_REDIRECTS", Build.VERSION_CODES.N);
    public static final FeatureFlag WEB_MESSAGE_LISTENER = new FeatureFlag("WEB_MESSAGE_LISTENER", null);

    public static final FeatureTable table = loadTable();

    private static FeatureTable loadTable() {
        try {
            WebViewProviderFactoryBoundaryInterface factory = (WebViewProviderFactoryBoundaryInterface)
                    WebViewReflection.createProxy(WebViewProviderFactoryBoundaryInterface.class,
                            WebViewReflection.loadProviderFactory());
            return new FeatureTable(factory.getSupportedFeatures());
        } catch (ReflectiveOperationException e) {
            // A provider without the support library glue reports no features.
            return new FeatureTable(new String[0]);
        }
    }
}
