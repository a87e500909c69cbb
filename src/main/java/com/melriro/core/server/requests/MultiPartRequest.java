/*
 * Generic Volley request that sends a multipart form body and maps the JSON reply onto an instance
 * of a given class. Parts are added to the protected builder before the request is queued. Volley
 * then calls getBodyContentType and getBody, and each of these builds an entity from whatever the
 * builder holds at that moment. The URL lives in a field that appendUrl can extend and getUrl
 * returns. Replies are decoded with the response charset, mapped with snake-case field naming, and
 * passed to the listener by deliverResponse. CountingOutputStream and MultipartProgressListener
 * let a writer report byte counts and percent progress.
 */
package com.melriro.core.server.requests;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrabex.corelib.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyTiltException;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.melriro.core.server.RequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultiPartRequest<T> extends Request<T> {
    public static final int DEFAULT_TIMEOUT = 10000;
    public static final int EXTENDED_TIMEOUT = 60000;
    public static final int DEFAULT_NUMBER_OF_RETRIES = 0;

    /**
     * Each build() call reflects the parts added so far, so parts must be added before Volley asks
     * for the body.
     */
    protected MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
    protected Map<String, String> headers;
    private Context mContext;
    private final Response.Listener<T> mListener;
    private Date uploadTimeDate;
    private HttpEntity multipartEntity;
    private String url;
    private final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private final String ENCODING_GZIP = "gzip";
    private final String ENCODING_DEFLATE = "deflate";

    private final Class<T> classType;

    public MultiPartRequest(Context context, int method, String url, Response.ErrorListener errorListener, Response.Listener<T> mListener, Class<T> classType) {
        super(method, url, errorListener);
        this.url = url;
        mContext = context;
        // A 10 second timeout with no retries, so a failed upload is not resent.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, DEFAULT_NUMBER_OF_RETRIES, 0.0F));
        this.mListener = mListener;
        // The content type and the body come from separate build() calls. A fixed boundary keeps
        // the boundary named in the header equal to the one written in the body.
        mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

        // When the static debug flag is set, an extra text part is added to every body.
        if (Preferences.isServerDebugMode) {
            mBuilder.addTextBody("XDEBUG_SESSION_START", "netbeans-xdebug");
        }

        this.classType = classType;
    }

    public void appendUrl(String key, String value) {
        url += (url.contains("?") ? "&" : "?") + Uri.encode(key) + "=" + Uri.encode(value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // The parent's default is an immutable empty map, so a mutable HashMap replaces it before
        // headers are put.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        headers.put("Accept", "application/json");

        RequestUtils.addAuthHeadersToRequestHeaders(mContext, headers);

        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Builds a throwaway entity only to read its Content-Type, which includes the multipart
        // boundary.
        return mBuilder.build().getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Stored so getMultipartEntity returns the entity actually written; it stays null
            // until getBody has run.
            multipartEntity = mBuilder.build();
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            Logger.e("MultiPartRequest", "error building request, failed on MultiPartRequest.getBody()", new LogglyTiltException("MultiPartRequest error building request", e, url));
            VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
            // Rethrown as AuthFailureError because that is the only checked exception getBody may
            // throw.
            throw new AuthFailureError("MultiPartRequest error building request", e);
        }
        return bos.toByteArray();
    }

    /**
     * Passes every write on to the wrapped stream and, when a listener is set, reports the running
     * byte total and the percent of fileLength.
     */
    public static class CountingOutputStream extends FilterOutputStream {
        private final MultipartProgressListener progressListener;
        private long transferred;
        private long fileLength;

        public CountingOutputStream(final ByteArrayOutputStream out,
                                    final long fileLength,
                                    final MultipartProgressListener listener) {
            super(out);
            this.fileLength = fileLength;
            this.progressListener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            if (progressListener != null) {
                transferred += length;
                // With fileLength 2000, after 500 bytes this gives 500 * 100 / 2000 = 25. A
                // fileLength of 0 makes the float division infinite, and the int cast yields
                // Integer.MAX_VALUE.
                int progress = (int) (transferred * 100.00f / fileLength);
                progressListener.transferred(transferred, progress);
            }
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            if (progressListener != null) {
                transferred++;
                int progress = (int) (transferred * 100.00f / fileLength);
                progressListener.transferred(transferred, progress);
            }
        }
    }

    public interface MultipartProgressListener {
        void transferred(long num, int progress);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // LOWER_CASE_WITH_UNDERSCORES maps a JSON key such as user_id onto a field named userId in
        // classType.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        String jsonString;
        try {
            // The charset comes from Content-Type, with UTF-8 as the default when none is given.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("MultiPart", e.getMessage(), e);
            return Response.error(new ParseError(e));
        }

        // Cache headers from the reply are parsed and attached, so Volley's cache handling follows
        // what the server sent.
        return Response.success(gson.fromJson(jsonString, classType),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        // mListener is final and set only in the constructor, so a listener passed as null would
        // fail here.
        mListener.onResponse(response);
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(retryPolicy);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public HttpEntity getMultipartEntity() {
        return multipartEntity;
    }

    protected Context getContext() {
        return mContext;
    }
}
