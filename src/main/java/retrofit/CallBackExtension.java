package retrofit;

import com.cybenia.teldania.common.RestServiceResponser;

import retrofit.client.Response;

/**
 * A Retrofit callback that hands both outcomes to one method. A transport failure or an HTTP error
 * arrives as a RestServiceResponser whose code is the HTTP status (0 without a response), so it is
 * never 200 and Quicker.lookingForSomethingHappened reports it.
 */
public abstract class CallBackExtension<T> implements Callback<T> {

    public abstract void callback(T t);

    @Override
    public void success(T t, Response response) {
        callback(t);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        callback((T) new RestServiceResponser<Object>(response == null ? 0 : response.getStatus(), null));
    }
}
