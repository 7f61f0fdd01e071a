/*
 * Builds a NewsApi proxy from three parts. A Gson instance skips the fields declared on
 * RealmObject and parses leniently. An OkHttp client has 10 s connect and write timeouts, a 30 s
 * read timeout and no cache. Retrofit joins them to the base URL. Each createApi call builds all
 * of these anew, so callers that want to share one client must keep the returned NewsApi
 * themselves.
 */
package app.news.network;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit requires a base URL ending in "/"; relative paths in NewsApi then resolve under
     * android_news_app/.
     * The news.api.base system property, read on every call, points runs at another server.
     */
    private static final String BASE_URL = "https://news-app.example/android_news_app/";

    public static NewsApi createApi(){
        // configured but never attached to the client
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        
        GsonBuilder gb = new GsonBuilder();
        gb.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Only fields whose declaring class is RealmObject itself are skipped. Fields
                // declared in subclasses such as NewsEntity are still read and written.
                return f.getDeclaringClass().equals(RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        gb.setLenient();
        Gson gson = gb.create();

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(10, TimeUnit.SECONDS);
        client.writeTimeout(10, TimeUnit.SECONDS);
        client.readTimeout(30, TimeUnit.SECONDS);
        // With no cache, OkHttp sends every request to the network.
        client.cache(null);


        Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.baseUrl(System.getProperty("news.api.base", BASE_URL));
        // All NewsApi responses are decoded with the Gson built above, so its exclusion rule and
        // leniency apply to every result type.
        retrofit.addConverterFactory(GsonConverterFactory.create(gson));
        retrofit.client(client.build());

        return retrofit.build().create(NewsApi.class);
    }
}
