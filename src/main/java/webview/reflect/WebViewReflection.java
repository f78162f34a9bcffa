/*
 * Reaches the WebView implementation from outside its class loader. loadProviderFactory finds that
 * loader, loads the support-library glue class in it and calls its static factory method, which
 * yields an InvocationHandler. createProxy then wraps such a handler as an implementation of a
 * chosen interface, so calls on the proxy go to that handler.
 */
package webview.reflect;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class WebViewReflection {
    public static InvocationHandler loadProviderFactory()
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
        ClassLoader loader;
        // API 28 and later expose the WebView loader through a public method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            loader = WebView.getWebViewClassLoader();
        } else {
            try {
                // Below API 28 the loader is taken from the factory returned by the hidden getFactory method.
                Method getFactoryMethod = WebView.class.getDeclaredMethod("getFactory");
                getFactoryMethod.setAccessible(true);
                // getFactory is static, so it is invoked on null; the loader of the returned
                // provider object's class is taken.
                loader = getFactoryMethod.invoke(null).getClass().getClassLoader();
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // Reflection failures on this path are rethrown unchecked, not as the checked
                // exceptions the method declares.
                throw new RuntimeException(e);
            }
        }
        // Load the support library boundary class *using the WebView ClassLoader*,
        // then fetch the WebViewProviderFactory object.
        Class<?> reflectUtilClass =
                Class.forName(
                        "org.chromium.support_lib_glue.SupportLibReflectionUtil",
                        /* initialize= */ false,
                        loader);
        // A static method, invoked on null; its result must be an InvocationHandler or the cast
        // throws ClassCastException.
        return (InvocationHandler)
                reflectUtilClass
                        .getDeclaredMethod("createWebViewProviderFactory")
                        .invoke(/* obj= */ null);
    }

    public static Object createProxy(Class clazz, InvocationHandler handler) {
        // A null handler yields null instead of a proxy.
        if (handler == null) return null;
        // The proxy is defined in this class's loader and implements only clazz; every call on it
        // goes to handler.invoke.
        return clazz.cast(
                Proxy.newProxyInstance(
                        WebViewReflection.class.getClassLoader(),
                        new Class[] {clazz},
                        handler));
    }

    public static long creationTimestamp;
    public static Method getFactoryMethod;
}
