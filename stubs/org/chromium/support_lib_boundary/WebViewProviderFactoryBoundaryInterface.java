// Stand-in for the WebView provider's boundary interface, which no reachable registry serves.
// It carries the provider's name so that the provider, which looks it up by that name, answers it.
package org.chromium.support_lib_boundary;

/**
 * Declares only getSupportedFeatures, unlike the support library interface, which declares many
 * more methods.
 */
public interface WebViewProviderFactoryBoundaryInterface {
    String[] getSupportedFeatures();
}
