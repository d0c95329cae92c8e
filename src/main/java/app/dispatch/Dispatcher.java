/*
 * Forwards each request, with or without a context, unchanged to RequestHandler and returns its
 * Response.
 */
package app.dispatch;

import request.Request;

public final class Dispatcher extends BaseDispatcher {
    public static Response create(Request request) {
        return RequestHandler.create(request);
    }

    /**
     * Passes both arguments through in the same order.
     */
    public static Response createWith(RequestContext requestContext, Request request) {
        return RequestHandler.createWith(requestContext, request);
    }
}
