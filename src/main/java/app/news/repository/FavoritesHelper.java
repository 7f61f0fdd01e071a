/*
 * Stores favourite news items and videos in the default Realm and reads them back as News and
 * Video models. Whichever getInstance overload runs first creates the one shared instance, and its
 * single Realm serves every caller. Writes convert a model to its entity, stamp the save time and
 * copy the entity into Realm inside a transaction. Reads query by id and convert the stored entity
 * back.
 */
package app.news.repository;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import app.news.model.News;
import app.news.model.Video;
import app.news.repository.entity.NewsEntity;
import app.news.repository.entity.VideoEntity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class FavoritesHelper {

    /**
     * Opened once in the constructor and not closed here. Realm instances are tied to the thread
     * that opened them, so each method must run on the thread that first called getInstance.
     */
    private final Realm realm;
    private static FavoritesHelper instance;

    /**
     * The application argument is not used; the Realm comes from the default configuration.
     */
    public FavoritesHelper(Application application){
        realm = Realm.getDefaultInstance();
    }

    /**
     * The fragment must be attached, since getActivity is dereferenced. Once instance is set,
     * later calls ignore their argument.
     */
    public static FavoritesHelper getInstance(Fragment fragment){
        if (instance == null){
            instance = new FavoritesHelper(fragment.getActivity().getApplication());
        }
        return instance;
    }

    public static FavoritesHelper getInstance(Activity activity){
        if (instance == null){
            instance = new FavoritesHelper(activity.getApplication());
        }
        return instance;
    }

    /**
     * Counts saved news only; saved videos are not included.
     */
    public int getSavedCount(){
        return realm.where(NewsEntity.class)
                .findAll()
                .size();
    }

    /**
     * Newest saves come first, since added_date holds the millisecond clock at save time and
     * larger values sort to the top.
     */
    public List<News> getAllNews(){
        RealmResults<NewsEntity> results = realm.where(NewsEntity.class)
                .findAll().sort("added_date", Sort.DESCENDING);

        List<News> newsList = new ArrayList<>();
        for (NewsEntity item : results){
            newsList.add(item.toNewsItem());
        }
        return newsList;
    }

    /**
     * Returns a News rebuilt from the copy that Realm stored, so only the fields that
     * NewsEntity.toNewsItem carries survive the round trip.
     */
    public News saveNews(News news){
        realm.beginTransaction();
        NewsEntity entity = news.toEntity();
        entity.setAddedDate(System.currentTimeMillis());
        NewsEntity newsEntity = realm.copyToRealm(entity);
        realm.commitTransaction();
        return newsEntity != null ? newsEntity.toNewsItem() : null;
    }

    public Video saveVideo(Video video){
        realm.beginTransaction();
        VideoEntity entity = video.toEntity();
        // The video save time is kept as the decimal text of the millisecond clock, because
        // VideoEntity.addedTime is a String.
        entity.setAddedTime(String.valueOf(System.currentTimeMillis()));
        VideoEntity videoEntity = realm.copyToRealm(entity);
        realm.commitTransaction();
        return videoEntity != null ? videoEntity.toVideo() : null;
    }

    public News getNewsById(long id){
        RealmQuery<NewsEntity> query = realm.where(NewsEntity.class);
        query.equalTo("news_id", id);

        NewsEntity newsEntity = query.findFirst();
        return newsEntity != null ? newsEntity.toNewsItem() : null;
    }

    public Video getVideoById(String id){
        RealmQuery<VideoEntity> query = realm.where(VideoEntity.class);
        query.equalTo("video_id", id);

        VideoEntity videoEntity = query.findFirst();
        return videoEntity != null ? videoEntity.toVideo() : null;
    }

    public void deleteNews(long id){
        realm.beginTransaction();
        RealmQuery<NewsEntity> query = realm.where(NewsEntity.class);
        query.equalTo("news_id", id);
        // An id that is no longer stored, as from a stale list, deletes nothing
        NewsEntity newsEntity = query.findFirst();
        if (newsEntity != null) newsEntity.deleteFromRealm();
        realm.commitTransaction();
    }   
     /**
      * Takes a numeric id but matches it as text: deleteVideo(42) finds video_id "42" but not
      * "042". Only the first match is removed.
      */
     public void deleteVideo(long id){
        realm.beginTransaction();
        RealmQuery<VideoEntity> query = realm.where(VideoEntity.class);
        // video_id is stored as a string
        query.equalTo("video_id", String.valueOf(id));
        VideoEntity videoEntity = query.findFirst();
        if (videoEntity != null) videoEntity.deleteFromRealm();
        realm.commitTransaction();
    }
}
