/*
 * Keeps one saved video as a Realm record whose constructor sets every field to an empty string,
 * with accessors and toVideo to rebuild a Video model. FavoritesHelper creates these through
 * Video.toEntity, stamps addedTime on save and reads them back through toVideo.
 */
package app.news.repository.entity;

import app.news.model.Video;

import io.realm.RealmObject;

/**
 * Stored form of a video. Every field, video_id and addedTime included, is a String, so lookups by
 * id must pass strings.
 */
public class VideoEntity extends RealmObject {

    /**
     * FavoritesHelper queries this field by the string name video_id, so renaming it breaks
     * getVideoById and deleteVideo at run time.
     */
    public String video_id;
    public String title;
    public String description;
    public String url;
    public String thumbnail;
    public String publishedDate;
    public String author;
    public String category;
    public String duration;
    /**
     * Set by saveVideo to the decimal text of System.currentTimeMillis; it stays empty until
     * saved.
     */
    public String addedTime;
    public String source;


    /**
     * Realm needs a public no-argument constructor. Starting every field at "" means none is null
     * on a new instance, and an unsaved entity has video_id "".
     */
    public VideoEntity() {
        setVideoId("");
        setTitle("");
        setDescription("");
        setUrl("");
        setThumbnail("");
        setPublishedDate("");
        setAuthor("");
        setCategory("");
        setDuration("");
        setAddedTime("");
        setSource("");
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoId() {
        return video_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAddedTime() {
        return addedTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getAuthor() {
        return author;
    }

    public String getDuration() {
        return duration;
    }

    public void setVideoId(String videoId) {
        this.video_id = videoId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public Video toVideo(){
        // category, duration and source are stored but not copied onto the Video; the other eight
        // fields are copied as they stand.
        Video video = new Video();
        video.videoId = getVideoId();
        video.description = getDescription();
        video.title = getTitle();
        // addedTime stays text, such as "1500", exactly as saveVideo wrote it.
        video.addedTime = getAddedTime();
        video.author = getAuthor();
        video.url = getUrl();
        video.thumbnail = getThumbnail();
        video.publishedDate = getPublishedDate();
        return video;
    }
}
