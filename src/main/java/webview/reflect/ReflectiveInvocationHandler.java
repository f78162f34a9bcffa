/*
 * Backs a dynamic proxy with a RouteRegistry: each proxied call is resolved again by reflection on
 * every invocation. Equality and hashing go through the delegate, so two handlers over equal
 * registries compare equal.
 */
package webview.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import support.RouteRegistry;

/**
 * Forwards each proxy call to the method of the same name and parameter types on the delegate,
 * looking the declaring interface up through the delegate's class loader.
 */
public final class ReflectiveInvocationHandler implements InvocationHandler {
    public final RouteRegistry delegate;

    public ReflectiveInvocationHandler(RouteRegistry delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof ReflectiveInvocationHandler) {
            // Two handlers compare their delegates. Any other object is compared with the delegate
            // directly, so a handler equals a registry its delegate equals.
            return delegate.equals(((ReflectiveInvocationHandler) obj).delegate);
        }
        return delegate.equals(obj);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // Uses RouteRegistry's own class loader, not the loader of the delegate's runtime
            // class.
            ClassLoader boundaryInterfaceLoader =
                    RouteRegistry.class.getClassLoader();
            Class<?> declaringInterface =
                    Class.forName(method.getDeclaringClass().getName(), true, boundaryInterfaceLoader);

            Class[] argumentTypes = method.getParameterTypes();

            // Finds only methods declared on that interface itself, with the same name and
            // parameter types; otherwise NoSuchMethodException becomes the RuntimeException below.
            Method delegateMethod = declaringInterface.getDeclaredMethod(method.getName(), argumentTypes);

            return delegateMethod.invoke(delegate, args);

        } catch (InvocationTargetException e) {
            // Rethrows the delegate's own exception instead of the reflective wrapper.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }
}
