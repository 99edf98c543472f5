/*
 * Wraps a Retrofit RestAdapter behind its own builder. Each setter forwards to
 * RestAdapter.Builder, and build wraps the result so that callers can only create services.
 * setClient is where the behaviour differs: the given client is wrapped in one that substitutes an
 * empty string body for a bodiless POST, PUT or PATCH. Every other request is passed on unchanged.
 */
package retrofit;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.mime.TypedString;

/**
 * A RestAdapter whose client gives an empty body to a POST, PUT or PATCH that has none (a method
 * with only @Query parameters), because OkHttp refuses those methods without a request body.
 */
public class RestAdapterExtension {

    private final RestAdapter restAdapter;

    private RestAdapterExtension(RestAdapter restAdapter) {
        this.restAdapter = restAdapter;
    }

    public <T> T create(Class<T> service) {
        return restAdapter.create(service);
    }

    public static class Builder {
        private final RestAdapter.Builder builder = new RestAdapter.Builder();

        public Builder setEndpoint(String endpoint) {
            builder.setEndpoint(endpoint);
            return this;
        }

        public Builder setRequestInterceptor(RequestInterceptor requestInterceptor) {
            builder.setRequestInterceptor(requestInterceptor);
            return this;
        }

        public Builder setConverter(Converter converter) {
            builder.setConverter(converter);
            return this;
        }

        /**
         * Without a call to setClient, RestAdapter.Builder uses its own client and no empty body
         * is added.
         */
        public Builder setClient(final Client client) {
            builder.setClient(new Client() {
                @Override
                public Response execute(Request request) throws IOException {
                    String method = request.getMethod();
                    if (request.getBody() == null
                            && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
                        // The new Request carries over the method, URL and headers, so only the
                        // body differs from what the caller built.
                        request = new Request(method, request.getUrl(), request.getHeaders(), new TypedString(""));
                    }
                    return client.execute(request);
                }
            });
            return this;
        }

        public Builder setLog(RestAdapter.Log log) {
            builder.setLog(log);
            return this;
        }

        public Builder setLogLevel(RestAdapter.LogLevel logLevel) {
            builder.setLogLevel(logLevel);
            return this;
        }

        /**
         * Each build wraps a fresh RestAdapter made from the same builder settings.
         */
        public RestAdapterExtension build() {
            return new RestAdapterExtension(builder.build());
        }
    }
}
