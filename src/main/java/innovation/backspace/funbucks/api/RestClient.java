package innovation.backspace.funbucks.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the rewards server. The server's address is constants.BASE_URL
 * unless the system property "funbucks.base_url" names another one.
 */
public class RestClient {

    public static String baseUrl() {
        return System.getProperty("funbucks.base_url", constants.BASE_URL);
    }

    /** Sends the session token that PreferenceManger holds. */
    public static Retrofit getApiClient(Context context) {
        return getApiClientCP(new PreferenceManger(context).getSession());
    }

    /** Sends no token: register and login. */
    public static Retrofit getApiClientLogin(Context context) {
        return getApiClientCP(null);
    }

    /** Sends the given token in the Authorization header. */
    public static Retrofit getApiClientCP(String token) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> token == null
                ? chain.proceed(chain.request())
                : chain.proceed(chain.request().newBuilder().header("Authorization", token).build()))
                .build();
        // Callbacks run on the main thread, as Retrofit does on a device (it does not detect Android under Robolectric).
        return new Retrofit.Builder().baseUrl(baseUrl()).client(client).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
