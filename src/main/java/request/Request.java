/*
 * Immutable value object: the body string is fixed at construction and only read afterwards.
 */
package request;

/**
 * A request handed to app.dispatch.Dispatcher.
 */
public final class Request {
    private final String body;

    public Request(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
