/*
 * Volley request for text that asks the server for gzip. parseNetworkResponse checks the body's
 * first two bytes for the gzip magic number and unzips the body when they match. It then decodes
 * the body with the response charset, or UTF-8 by default, and turns any IOException into a
 * ParseError. deliverResponse passes the text to an optional listener.
 */
package com.cyrevo.adsdk.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A request for text that asks for gzip and unzips a gzip body; a plain body is taken as it is.
 */
public class GZipRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public GZipRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Only this header is sent, so these requests carry no default headers.
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        byte[] body = response.data;
        try {
            // The body is checked directly rather than trusting Content-Encoding; a body shorter
            // than two bytes, an empty one for example, is taken as plain text.
            if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
                body = unzip(body);
            }
            // An unknown charset name makes new String throw UnsupportedEncodingException, which
            // is an IOException, so it also ends as a ParseError.
            String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            return Response.success(new String(body, charset), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // A corrupt gzip body fails in unzip and reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    private static byte[] unzip(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    protected void deliverResponse(String response) {
        // Tracking pings pass a null listener, and their answers are dropped here.
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }
}
