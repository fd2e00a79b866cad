package com.velsanix.pro.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every call goes to the server stored by the launcher screen
 * (scheme, host and port); the path prefix of the base URL the caller passes is kept. The header
 * list is baked into each generated service, so a new service is built per call. The boolean asks
 * for each exchange to be logged.
 */
public class ServiceGenerator {

    private static final int TIMEOUT_SECONDS = 60;

    public static <S> S createService(Context context, Class<S> serviceClass, String baseUrl, boolean isLog, final List<HeaderData> headers) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        final boolean log = isLog;
        httpClient.addInterceptor(chain -> {
            Request.Builder builder = chain.request().newBuilder();
            for (HeaderData header : headers) {
                builder.addHeader(header.getKeyName(), header.getValueName());
            }
            Request request = builder.build();
            if (log) {
                Logger.e("@@@@@ " + request.method() + " " + request.url() + "\n" + request.headers());
            }
            okhttp3.Response response = chain.proceed(request);
            if (log) {
                Logger.e("@@@@@ " + response.code() + " " + request.url());
            }
            return response;
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl(context, baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(serviceClass);
    }

    public static <S> S createServicePost(Context context, Class<S> serviceClass, String baseUrl, boolean isLog) {
        return createService(context, serviceClass, baseUrl, isLog, new ArrayList<HeaderData>());
    }

    /**
     * Unsalted MD5 of the password, as lower-case hex.
     */
    public static String md5Password(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(password.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    // Scheme, host and port of the stored server URL with the path of the given base URL.
    private static HttpUrl serverUrl(Context context, String baseUrl) {
        HttpUrl server = HttpUrl.get(Preferences.getServerUrl(context));
        return HttpUrl.get(baseUrl).newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
    }
}
