/*
 * A mutable list that callers fill directly; its order decides which route answers first.
 */
package support;

import java.util.ArrayList;
import java.util.List;

import bridge.PathRoute;

/**
 * The routes that AppWebViewClient tries, in list order.
 */
public final class RouteRegistry {
    public final List<PathRoute> entries = new ArrayList<>();
}
