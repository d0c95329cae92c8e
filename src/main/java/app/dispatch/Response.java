/*
 * Pairs a Request with an optional RequestContext in final fields; the package-private constructor
 * leaves creation to app.dispatch classes such as RequestHandler.
 */
package app.dispatch;

import request.Request;

/**
 * The answer to one request: the request itself and, when it was given, its context.
 */
public final class Response {
    private final Request request;
    private final RequestContext context;

    Response(Request request, RequestContext context) {
        this.request = request;
        this.context = context;
    }

    public Request getRequest() {
        return request;
    }

    /** Null for a Response made by create(request). */
    public RequestContext getContext() {
        return context;
    }
}
