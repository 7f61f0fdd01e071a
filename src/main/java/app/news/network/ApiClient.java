package app.news.network;

import com.google.gson.b;
import com.google.gson.c_2;
import com.google.gson.f_2;
import com.google.gson.g_2;

import f.x;

import io.realm.y;

import java.util.concurrent.TimeUnit;

import retrofit2.t;

/**
 * Builds a fresh NewsApi on every call; nothing is cached, so callers wanting one shared client
 * must keep the result.
 */
public class ApiClient {

    /**
     * Retrofit requires a base URL ending in "/"; relative paths in NewsApi then resolve under
     * android_news_app/.
     */
    private static final String BASE_URL = "https://news-app.example/android_news_app/";

    public static NewsApi createApi(){
        // configured but never attached to the client
        f.i0.a loggingInterceptor = new f.i0.a();
        loggingInterceptor.a(f.i0.a.a_2.BODY);
        
        g_2 gb = new g_2();
        gb.a(new b() {
            @Override
            public boolean a(c_2 f) {
                return f.a().equals(y.class);
            }

            @Override
            public boolean a(Class<?> clazz) {
                return false;
            }
        });
        gb.b();
        f_2 gson = gb.a();

        x.a client = new x.a();
        // Three timeouts are set: two at 10 seconds and one at 30.
        client.a(10, TimeUnit.SECONDS);
        client.c(10, TimeUnit.SECONDS);
        client.b(30, TimeUnit.SECONDS);
        client.a(null);


        t.b retrofit = new t.b();
        retrofit.a(BASE_URL);
        retrofit.a(retrofit2.y.a.a.a(gson));
        retrofit.a(client.a());

        return retrofit.a().a(NewsApi.class);
    }
}
