/*
 * Volley request base that sends a JSON string given by the caller as its body and leaves decoding
 * the response to subclasses. Volley asks for the body through getBody or through the older
 * getPostBody pair, and both paths end in the same UTF-8 bytes and content type. A result that
 * parseNetworkResponse reports as a success is passed through deliverResponse to the listener
 * given at construction.
 */
package com.a.a.a;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is given raw as a JSON string.
 *
 * @param <T> the object to be parsed into
 */
public abstract class JsonRequest<T> extends Request<T> {

    // Content type sent with the body
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    /**
     * Invoked with the parsed result; forwards it to the listener given at construction.
     */
    private final Response.Listener<T> listener;
    /**
     * The body is kept as text and converted to bytes on every getBody call rather than once.
     */
    private final String requestBody;

    /**
     * body may be null, in which case getBody() sends no body.
     */
    public JsonRequest(int method, String url, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = body;
    }

    /**
     * Subclasses turn the raw response into a result or an error; the body is only ever sent,
     * never parsed here.
     */
    @Override
    abstract protected Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response);

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this only for responses that parseNetworkResponse reported as successful.
        // Errors go to the errorListener held by Request.
        listener.onResponse(response);
    }

    // Delegates to getBodyContentType()
    @Override
    public String getPostBodyContentType() {
        // The older method pair returns the same values as the current one, so both paths send
        // identical headers and bytes.
        return getBodyContentType();
    }

    // Delegates to getBody()
    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    // The raw body encoded as UTF-8, or null if there is none
    @Override
    public byte[] getBody() {
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run.
        try {
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",  requestBody, "utf-8");
            return null;
        }
    }
}
