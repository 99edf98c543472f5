/*
 * Builds Retrofit service proxies that all share one lazily created RestAdapterExtension. The
 * first build call picks the endpoint: the URL stored under KEY_SERVICE_URL in
 * SharedPreferencesManager, or else the value from setServiceEndPoint. So setServiceEndPoint and
 * SharedPreferencesManager.setContext must both run before that first call. Every request gets an
 * appVersion query parameter, a User-Agent header, the stored token header when one exists, and a
 * no-cache header when the network is connected. Response bodies are read as text and handed to
 * BaseModel.parse, while request bodies are the argument's toString bytes. The OkHttp client
 * caches responses on disk.
 */
package com.cybenia.teldania.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cybenia.teldania.common.model.BaseModel;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RestAdapterExtension;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RestServiceBuilder {

    private static final String TAG = RestServiceBuilder.class.getName();
    /**
     * Milliseconds, so 20 * 1000 = 20000 ms, a 20 second limit used for both the connect and the
     * read timeout in getClient.
     */
    private static final int TIME_OUT = 20 * 1000;

    /**
     * Used only by the first build call, and only when no URL is stored under KEY_SERVICE_URL.
     */
    private static String serviceEndPoint;
    /**
     * Created on the first build call and reused by every later one, so a URL stored afterwards
     * does not change the endpoint.
     */
    private static RestAdapterExtension singleton;

    /**
     * Returns a proxy for the interface clazz; the context passed on the first call also supplies
     * the cache directory for the HTTP client.
     */
    public static <T> T build(final Context context, Class<T> clazz) {
        if (singleton == null) {
            final SharedPreferencesManager m = SharedPreferencesManager.getInstance();

            String serviceUrl = m.get(SharedPreferencesManager.KEY_SERVICE_URL, String.class);
            if (serviceUrl == null) {
                serviceUrl = serviceEndPoint;
            }

            RestAdapterExtension.Builder builder = new RestAdapterExtension.Builder();
            builder.setEndpoint(serviceUrl);
            builder.setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    request.addQueryParam("appVersion", Quicker.getVersion(context));

                    // The token is read again for every request, so a token saved after the
                    // adapter was built is still sent.
                    String token = m.get(SharedPreferencesManager.KEY_SERVICE_TOKEN, String.class);
                    if (StringUtils.isNotEmpty(token)) {
                        request.addHeader("HEADER_SECURITY_TOKEN",token);
                    }

                    // When offline the no-cache header is left out, so OkHttp may answer from its
                    // disk cache, whose entries getClient marks as fresh for one day.
                    if (Quicker.isNetworkConnected(context)) {
                        request.addHeader("Cache-Control", "no-cache");
                    }

                    String info = String.format("Retrofit Restful(Android %s/%d; %s)",
                            Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MODEL);
                    request.addHeader("User-Agent", info);
                }
            });
            builder.setConverter(CONVERTER);
            builder.setClient(new OkClient(getClient(context)));
            builder.setLog(new RestAdapter.Log() {
                @Override
                public void log(String message) {
                    Log.d(TAG, message);
                }
            });
            // With level NONE the adapter passes no messages to the Log callback above, so nothing
            // reaches Log.d until the level is raised.
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
            singleton = builder.build();
        }

        return singleton.create(clazz);
    }

    /**
     * fromBody joins the body's lines without their line breaks and passes the text to
     * BaseModel.parse. An IOException while reading is logged and rethrown as a
     * ConversionException.
     */
    public static final Converter CONVERTER = new Converter() {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // Lines are appended with no separator, so a body of "{\"a\":1,\n\"b\":2}" becomes
            // "{\"a\":1,\"b\":2}" before parsing.
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(body.in()));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                throw new ConversionException(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            // The target type Retrofit asks for is passed through, so BaseModel.parse decides how
            // the joined text maps to the result.
            return BaseModel.parse(buffer.toString(), type);
        }

        @Override
        public TypedOutput toBody(final Object object) {
            return new TypedOutput() {
                @Override
                public String fileName() {
                    return null;
                }

                @Override
                public String mimeType() {
                    return "String";
                }

                @Override
                public long length() {
                    // Uses the same default-charset encoding as writeTo, so the reported length
                    // matches the bytes written; a null object reports 0.
                    return object == null ? 0 : object.toString().getBytes().length;
                }

                @Override
                public void writeTo(OutputStream out) throws IOException {
                    out.write(object.toString().getBytes());
                }
            };
        }
    };

    /**
     * Each call makes a new client, but each one uses the same cache file name under the context's
     * cache directory.
     */
    public static OkHttpClient getClient(Context context){
        OkHttpClient client = new OkHttpClient();
        File cacheFile = new File(context.getCacheDir(), "RESPONSE_CACHED_FILE");
        // 10 * 1024 * 1024 = 10,485,760 bytes is the disk cache limit.
        Cache cache = new Cache(cacheFile, 10 * 1024 * 1024);
        client.setCache(cache);
        client.setConnectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        // A network interceptor sees only responses that come from the server. It replaces their
        // Cache-Control with "public, max-age=86400" (24 * 60 * 60 seconds), so the cache keeps
        // them for one day whatever the server sent.
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .header("Cache-Control", String.format("public, max-age=%d", 24 * 60 * 60))
                        .build();
            }
        });

        return client;
    }

    /**
     * Has no effect once the adapter has been built.
     */
    public static void setServiceEndPoint(String serviceEndPoint) {
        RestServiceBuilder.serviceEndPoint = serviceEndPoint;
    }


}
