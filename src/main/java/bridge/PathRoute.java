/*
 * Bundles one authority, one path prefix and the ActivityHolder that answers matching requests;
 * all fields are final, so a route never changes after construction.
 */
package bridge;

import app.shell.ActivityHolder;

/**
 * Serves https requests for one authority whose path starts with pathPrefix through the handler.
 */
public final class PathRoute {
    public final String authority;
    public final String pathPrefix;
    public final ActivityHolder handler;

    public PathRoute(String authority, String pathPrefix, ActivityHolder handler) {
        this.authority = authority;
        this.pathPrefix = pathPrefix;
        this.handler = handler;
    }
}
