package app.news.repository;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import app.news.model.News;
import app.news.model.Video;
import app.news.repository.entity.NewsEntity;
import app.news.repository.entity.VideoEntity;

import io.realm.b0;
import io.realm.c0;
import io.realm.f0;
import io.realm.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps saved news and videos in one store. A single instance is shared per process: both
 * getInstance overloads create it on first use, and later calls return it whatever argument is
 * passed.
 */
public class FavoritesHelper {

    private final r realm;
    private static FavoritesHelper instance;

    public FavoritesHelper(Application application){
        realm = r.t();
    }

    public static FavoritesHelper getInstance(Fragment fragment){
        if (instance == null){
            instance = new FavoritesHelper(fragment.f().getApplication());
        }
        return instance;
    }

    public static FavoritesHelper getInstance(Activity activity){
        if (instance == null){
            instance = new FavoritesHelper(activity.getApplication());
        }
        return instance;
    }

    public int getSavedCount(){
        return realm.b(NewsEntity.class)
                .a()
                .size();
    }

    public List<News> getAllNews(){
        c0<NewsEntity> results = realm.b(NewsEntity.class)
                .a().a("added_date", f0.DESCENDING);

        List<News> newsList = new ArrayList<>();
        for (NewsEntity item : results){
            newsList.add(item.toNewsItem());
        }
        return newsList;
    }

    public News saveNews(News news){
        realm.a();
        NewsEntity entity = news.toEntity();
        // The save time goes into added_date, which getAllNews sorts on descending, so the most
        // recently saved item is listed first.
        entity.e(System.currentTimeMillis());
        NewsEntity newsEntity = realm.a(entity);
        realm.c();
        // Callers get a News built from the stored entity, or null when none comes back.
        return newsEntity != null ? newsEntity.toNewsItem() : null;
    }

    public Video saveVideo(Video video){
        realm.a();
        VideoEntity entity = video.toEntity();
        // Videos keep their save time as a decimal string of milliseconds, e.g. "1234567890123",
        // not as a long.
        entity.r(String.valueOf(System.currentTimeMillis()));
        VideoEntity videoEntity = realm.a(entity);
        realm.c();
        return videoEntity != null ? videoEntity.toVideo() : null;
    }

    public News getNewsById(long id){
        b0<NewsEntity> query = realm.b(NewsEntity.class);
        query.a("news_id", id);

        // Null when no entity has this id.
        NewsEntity newsEntity = query.b();
        return newsEntity != null ? newsEntity.toNewsItem() : null;
    }

    public Video getVideoById(String id){
        b0<VideoEntity> query = realm.b(VideoEntity.class);
        query.a("video_id", id);

        VideoEntity videoEntity = query.b();
        return videoEntity != null ? videoEntity.toVideo() : null;
    }

    public void deleteNews(long id){
        realm.a();
        b0<NewsEntity> query = realm.b(NewsEntity.class);
        query.a("news_id", id);
        query.b().F();
        realm.c();
    }   
     public void deleteVideo(long id){
        realm.a();
        b0<VideoEntity> query = realm.b(VideoEntity.class);
        // video_id is stored as a string
        query.a("video_id", String.valueOf(id));
        query.b().F();
        realm.c();
    }
}
