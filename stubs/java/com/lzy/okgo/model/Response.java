// Stand-in for OkGo (com.lzy.okgo), not served: hands requests on to OkHttp.
package com.lzy.okgo.model;

/** What a callback gets: the converted body (null if none), the HTTP code (-1 without a reply) and the failure. */
public class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
