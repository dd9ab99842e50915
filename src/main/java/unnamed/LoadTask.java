/*
 * Wraps a Retrofit Call so it can run as a Callable. load executes the call synchronously and
 * reports the outcome to the callback, tagged with key. For unsuccessful responses it parses a
 * numeric code from the JSON error body.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs a Call and reports the outcome to an optional callback tagged with key.
 */
public class LoadTask<T,K> implements Callable<Response<T>> {

    private Call<T> loader;
    private K key;

    private Callback<T, K> callback;

    public LoadTask(Call<T> loader, K key, Callback<T, K> callback) {
        this.loader = loader;
        this.key = key;
        this.callback = callback;
    }

    /**
     * Returns the Response for both successful and unsuccessful HTTP results, and null only after
     * an exception. Any exception leads to onError(key, -1), including one thrown by onSuccess, so
     * a failing onSuccess is followed by onError. Without a callback the response is just
     * returned.
     */
    public Response<T> load() {
        Response<T> response = null;
        try {
            response = loader.execute();
            if(callback != null) {
                if(response.isSuccessful()) {
                    callback.onSuccess(response.body(), key);
                } else {
                    notifyResult(response);
                }
            }
        } catch (Exception e) {
            if(callback != null) {
                callback.onError(key, -1);
            }
            response = null;
        }
        return response;
    }

    /**
     * The code stays -1 when there is no error body or it is empty; a body such as {"code": 404}
     * yields 404, and an object without code yields Gson's default 0. Reading the body consumes
     * it.
     */
    private void notifyResult(Response<T> response) throws IOException {
        int statusCode = -1;
        if(response.errorBody() != null) {
            String errorJson = response.errorBody().string();
            if(!TextUtils.isEmpty(errorJson)) {
                Gson gson = new GsonBuilder().create();
                LoadResult result = gson.fromJson(errorJson, LoadResult.class);
                if(result != null) {
                    statusCode = result.code;
                }
            }
        }
        callback.onError(key, statusCode);
    }

    @Override
    public Response<T> call() throws Exception {
        return load();
    }

    public interface Callback<T, K> {
        void onSuccess(T result, K key);

        void onError(K key, int code);
    }

    /**
     * Base for callers that only handle errors; onSuccess does nothing.
     */
    public static abstract class SimpleCallback<T, K> implements Callback<T, K> {

        @Override
        public void onSuccess(T result, K key) {

        }
    }

    /**
     * Base for callers that only handle success; errors are dropped.
     */
    public static abstract class SimpleSuccessCallback<T, K> implements Callback<T, K> {

        @Override
        public void onError(K key, int code) {

        }
    }
    
    /**
     * Shape of the JSON error body; only the integer code field is read.
     */
    public static class LoadResult {
        public int code;
    }

}
