/*
 * Static factory for Response: create leaves the context null and createWith attaches the given
 * RequestContext; the private constructor prevents instances.
 */
package app.dispatch;

import request.Request;

/**
 * Builds the Response for each of Dispatcher's entry points.
 */
final class RequestHandler {
    private RequestHandler() {
    }

    static Response create(Request request) {
        return new Response(request, null);
    }

    static Response createWith(RequestContext requestContext, Request request) {
        return new Response(request, requestContext);
    }
}
