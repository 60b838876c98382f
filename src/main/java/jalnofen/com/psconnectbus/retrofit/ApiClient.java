package jalnofen.com.psconnectbus.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import jalnofen.com.psconnectbus.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the school server. Its base URL is the base_url string, unless the system
 * property psconnectbus.base_url names another server.
 */
public class ApiClient {

    private static Retrofit retrofit;

    private static String baseUrl;

    public ApiClient(Context context) {
        String url = System.getProperty("psconnectbus.base_url", context.getString(R.string.base_url));
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = null;
        }
    }

    public static Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Scalars first, so Call<String> endpoints get the plain body.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
