/*
 * Tests ArgumentChecks and WebViewReflection under Robolectric. Feature lookups combine the
 * platform release with the provider's table, and an unknown name throws with the name in its
 * message. checkNotNullParameter must throw a NullPointerException whose top frame is the caller.
 * equalsNullSafe treats two nulls as equal, and a proxy over a ReflectiveInvocationHandler answers
 * equals and hashCode as its wrapped object.
 */
package compat.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.RouteRegistry;
import webview.reflect.ReflectiveInvocationHandler;
import webview.reflect.WebViewReflection;

@RunWith(RobolectricTestRunner.class)
public class ArgumentChecksTest {
    @Test
    public void isFeatureEnabledAnswersFromPlatformAndProvider() {
        assertTrue(ArgumentChecks.isFeatureEnabled("SHOULD_OVERRIDE_WITH_REDIRECTS"));
        // No WebView provider runs here, so the provider's table is empty.
        assertFalse(ArgumentChecks.isFeatureEnabled("WEB_MESSAGE_LISTENER"));
        RuntimeException unknown = assertThrows(RuntimeException.class,
                () -> ArgumentChecks.isFeatureEnabled("NO_SUCH_FEATURE"));
        assertEquals("Unknown feature NO_SUCH_FEATURE", unknown.getMessage());
    }

    @Test
    public void checkNotNullParameterThrowsFromItsCaller() {
        ArgumentChecks.checkNotNullParameter("value", "name");
        NullPointerException npe = assertThrows(NullPointerException.class,
                () -> ArgumentChecks.checkNotNullParameter(null, "name"));
        assertEquals("name must not be null", npe.getMessage());
        // The top stack frame must be this test class, not ArgumentChecks, so the trace points at
        // the caller that passed null.
        assertEquals(ArgumentChecksTest.class.getName(), npe.getStackTrace()[0].getClassName());
    }

    @Test
    public void equalsNullSafeMatchesNullOnlyWithNull() {
        assertTrue(ArgumentChecks.equalsNullSafe(null, null));
        assertFalse(ArgumentChecks.equalsNullSafe(null, "a"));
        assertFalse(ArgumentChecks.equalsNullSafe("a", null));
        assertTrue(ArgumentChecks.equalsNullSafe("a", "a"));
    }

    @Test
    public void proxiesAnswerAsTheirDelegate() {
        // A null delegate yields a null result rather than a proxy.
        assertNull(WebViewReflection.createProxy(Runnable.class, null));
        RouteRegistry routes = new RouteRegistry();
        Object proxy = WebViewReflection.createProxy(Runnable.class, new ReflectiveInvocationHandler(routes));
        assertTrue(proxy.equals(routes));
        assertFalse(proxy.equals(new RouteRegistry()));
        // The proxy's hashCode equals the wrapped registry's, as equals already matched only that
        // same instance.
        assertEquals(routes.hashCode(), proxy.hashCode());
    }
}
