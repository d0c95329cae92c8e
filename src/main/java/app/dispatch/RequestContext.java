/*
 * Carries one name, fixed at construction, that Response.getContext exposes for responses built by
 * createWith.
 */
package app.dispatch;

/**
 * Where a request comes from, carried into the Response that createWith makes.
 */
public final class RequestContext {
    private final String name;

    public RequestContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
