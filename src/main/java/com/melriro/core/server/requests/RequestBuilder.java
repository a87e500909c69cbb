/*
 * Fluent builder that collects the URL, HTTP method, JSON body, response class, listeners, user id
 * and extra headers, then turns them into a BaseRequest in build(). Each setter returns the
 * builder so calls can be chained. build() reads the fields as they stand, so anything left unset
 * goes in as its default: BaseResponse for the response class, an empty user id, a null body and
 * method 0, which is Volley's Method.GET. A body is made by constructing the given class through a
 * String constructor and turning that object into JSON with Gson.
 */
package com.melriro.core.server.requests;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.talrabex.corelib.server.responses.BaseResponse;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {
    private Context mContext;
    private Gson mGson;

    private String url;
    private String body;
    private Class responseClass = BaseResponse.class;
    private Response.Listener listener;
    private Response.ErrorListener errorListener;
    private String userId = "";
    private Map<String, String> extraHeaders = new HashMap<>();
    private int method;

    public RequestBuilder(Context context) {
        // Keeps the application context rather than the caller's, so a builder or request made
        // from an Activity does not hold on to that Activity.
        this.mContext = context.getApplicationContext();
        this.mGson = new Gson();
    }

    public RequestBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public RequestBuilder setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    /**
     * The body class needs a public constructor taking two Strings. If it is missing or throws,
     * the error is printed and an IllegalArgumentException is thrown.
     */
    public RequestBuilder setBody(Class body, String first, String second) {
        Object bodyObject = null;
        try {
            bodyObject = body.getConstructor(String.class, String.class).newInstance(first, second);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (bodyObject == null) {
            throw new IllegalArgumentException("Cannot create body of type " + body.getName());
        }
        // The JSON replaces any body set before, so only the last setBody call counts.
        this.body = mGson.toJson(bodyObject);
        return this;
    }

    /**
     * One-String form of setBody. The class needs a public constructor taking a single String, and
     * the same failure rule applies.
     */
    public RequestBuilder setBody(Class body, String bodyContent) {
        Object bodyObject = null;
        try {
            bodyObject = body.getConstructor(String.class).newInstance(bodyContent);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (bodyObject == null) {
            throw new IllegalArgumentException("Cannot create body of type " + body.getName());
        }
        this.body = mGson.toJson(bodyObject);
        return this;
    }

    public RequestBuilder setUrl(String baseUrl, String path) {
        this.url = baseUrl + path;
        return this;

    }

    public RequestBuilder setListener(Response.Listener listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public BaseRequest build() {
        BaseRequest request = new BaseRequest(mContext, method, url, body, responseClass, listener, errorListener, userId);
        request.setExtraHeaders(extraHeaders);
        return request;
    }

    public RequestBuilder setHeaders(String key, String value) {
        // Each call adds its key and value pair to the ones set before.
        extraHeaders.put(key, value);
        return this;
    }

    public int getMethod() {
        return method;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }
}
