/*
 * Serializable news post, passed between screens as an Intent extra and filled from server
 * replies. toEntity copies it into a NewsEntity for storage.
 */
package app.news.model;

import app.news.repository.entity.NewsEntity;

import com.melsalia.android.utils.DisplayUtils;

import java.io.Serializable;

public class News implements Serializable {

    public long id = -1;
    public String title = "";
    public String content = "";
    public String date = "";
    public long categoryId = -1;
    public String categoryName = "";
    public String category = "";
    public String image = "";
    public String contentType = "";
    public String videoId = "";
    public String videoUrl = "";
    public long commentCount;
    public long viewCount;
    public long likeCount;
    public String cover = "";
    public String region = "";
    public String source = "";

    public String getImage() {
        return image;
    }

    /**
     * Stores what the lists and the detail screen show; NewsEntity.toNewsItem reads it back.
     */
    public NewsEntity toEntity() {
        NewsEntity entity = new NewsEntity();
        entity.setId(id);
        entity.setTitle(title);
        entity.setContent(content);
        // The date string is turned into milliseconds by DisplayUtils.toMillis and divided by
        // 1000, so the entity stores whole seconds; e.g. 1500 ms becomes 1.
        entity.setTimestamp(DisplayUtils.toMillis(date) / 1000);
        // The entity's category gets categoryName, not the category field. contentType, videoId,
        // videoUrl, categoryId and category are not copied.
        entity.setCategory(categoryName);
        entity.setThumbnail(image);
        entity.setViewCount(viewCount);
        entity.setCommentCount(commentCount);
        entity.setLikeCount(likeCount);
        entity.setCover(cover);
        entity.setRegion(region);
        entity.setSource(source);
        return entity;
    }
}
