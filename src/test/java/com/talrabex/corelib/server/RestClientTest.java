/*
 * Checks that the Retrofit instance built by RestClient carries an OkHttp client that refuses a
 * plain-HTTP base URL. Executing a call against it must fail with an UnknownServiceException that
 * names cleartext.
 */
package com.talrabex.corelib.server;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.UnknownServiceException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /** The SDK's client speaks TLS only: a plain-HTTP backend is refused before any connection. */
    @Test
    public void refusesCleartextBackend() {
        Retrofit retrofit = RestClient.INSTANCE.initRetrofit("http://127.0.0.1:9/api/");
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        // Resolving "@/mobile/init" against the base URL keeps its http scheme, so the request
        // reaches the client's cleartext check.
        Request request = new Request.Builder().url(retrofit.baseUrl().resolve("@/mobile/init")).build();
        UnknownServiceException e = assertThrows(UnknownServiceException.class,
                () -> client.newCall(request).execute());
        // The message is passed as the assertion text, so a failure shows what OkHttp actually
        // reported.
        assertTrue(e.getMessage(), e.getMessage().contains("CLEARTEXT"));
    }
}
