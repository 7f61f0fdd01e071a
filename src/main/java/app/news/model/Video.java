/*
 * Serializable video record passed between screens. toEntity copies it into a VideoEntity, and
 * isFavoriteDisabled reports whether its id is not a plain number.
 */
package app.news.model;

import app.news.repository.entity.VideoEntity;

import java.io.Serializable;

public class Video implements Serializable {

    public String id = "";
    public String title = "";
    public String name = "";
    public String content = "";
    public String description = "";
    public String date = "";
    public String categoryName = "";
    public String contentType = "";
    public String source = "";
    public String videoId = "";
    public String videoUrl = "";
    public String url = "";
    public String image = "";
    public String thumbnail = "";
    public String author = "";
    public String publishedDate = "";
    public String addedTime = "";

    /**
     * FavoritesHelper.deleteVideo takes the id as a number, so a video whose id is not one can't
     * be saved.
     */
    public boolean isFavoriteDisabled() {
        // matches needs the whole string to be ASCII digits: "42" gives false, while "", "4a" and
        // "-5" give true, so favorites are off for them.
        return id == null || !id.matches("\\d+");
    }

    public VideoEntity toEntity() {
        VideoEntity entity = new VideoEntity();
        // The record's id, not videoId, goes into the entity's videoId, and url, thumbnail and
        // publishedDate are used rather than videoUrl, image or date.
        entity.setVideoId(id);
        entity.setTitle(title);
        entity.setDescription(description);
        entity.setUrl(url);
        entity.setThumbnail(thumbnail);
        entity.setPublishedDate(publishedDate);
        entity.setAuthor(author);
        entity.setCategory(categoryName);
        entity.setSource(source);
        return entity;
    }
}
