package com.a.a.a;

import com.a.a.l;
import com.a.a.n;
import com.a.a.t;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is given raw as a JSON string.
 *
 * @param <T> the object to be parsed into
 */
public abstract class i_2<T> extends l<T> {

    // Content type sent with the body
    private static final String a = String.format("application/json; charset=%s", "utf-8");
    /**
     * Invoked with the parsed result; forwards it to the listener given at construction.
     */
    private final n.b_2<T> b;
    private final String c;

    /**
     * body may be null, in which case o() sends no body.
     */
    public i_2(int method, String url, String body, n.b_2<T> listener, n.a_2 errorListener) {
        super(method, url, errorListener);
        this.b = listener;
        this.c = body;
    }

    /**
     * Subclasses turn the raw response into a result or an error; the body is only ever sent,
     * never parsed here.
     */
    @Override
    abstract protected n<T> a(com.a.a.i_2 response);

    @Override
    protected void a(T response) {
        b.a(response);
    }

    // Delegates to n()
    @Override
    public String j() {
        return n();
    }

    // Delegates to o()
    @Override
    public byte[] k() {
        return o();
    }

    @Override
    public String n() {
        return a;
    }

    // The raw body encoded as UTF-8, or null if there is none
    @Override
    public byte[] o() {
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run.
        try {
            return c == null ? null : c.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            t.d("Unsupported Encoding while trying to get the bytes of %s using %s",  c, "utf-8");
            return null;
        }
    }
}
