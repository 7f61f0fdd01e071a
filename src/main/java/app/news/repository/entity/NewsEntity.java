/*
 * Holds one saved news item as a Realm record. Realm persists its public fields, and the no-arg
 * constructor gives every field a default. Plain accessors read and write the fields, and
 * toNewsItem turns the record back into a News model. FavoritesHelper writes these through
 * News.toEntity and reads them through toNewsItem.
 */
package app.news.repository.entity;

import app.news.model.News;

import io.realm.RealmObject;

/**
 * Stored form of a news item; FavoritesHelper looks it up and deletes it by news_id.
 */
public class NewsEntity extends RealmObject {

    /**
     * FavoritesHelper uses the names news_id and added_date as strings in its queries and its
     * sort. Renaming either field breaks those lookups at run time, not at compile time.
     */
    public long news_id;
    public String title;
    public String link;
    public String excerpt;
    public String thumbnail;
    public String content;
    public String author;
    public String slug;
    public String summary;
    public long timestamp;
    public long viewCount;
    public long commentCount;
    public long likeCount;
    public String cover;
    public String category;
    public String region;
    public String source;
    /**
     * Milliseconds from System.currentTimeMillis, set by FavoritesHelper.saveNews and 0 until
     * then; getAllNews sorts on it.
     */
    public long added_date;

    /**
     * Realm needs a public no-argument constructor. Unset numbers start at -1 and strings at "",
     * so no field is null on a new entity, while added_date starts at 0.
     */
    public NewsEntity(){
        setId(-1);
        setTitle("");
        setLink("");
        setExcerpt("");
        setThumbnail("");
        setContent("");
        setAuthor("");
        setSlug("");
        setSummary("");
        setTimestamp(-1L);
        setViewCount(-1L);
        setCommentCount(-1L);
        setLikeCount(-1L);
        setCover("");
        setCategory("");
        setRegion("");
        setSource("");
        setAddedDate(0L);
    }

    public String getTitle() {
        return title;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getAuthor() {
        return author;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSlug() {
        return slug;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAddedDate(long addedTime) {
        this.added_date = addedTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRegion() {
        return region;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    /**
     * setId and getId read and write news_id; there is no field named id.
     */
    public void setId(long id) {
        this.news_id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddedDate() {
        return added_date;
    }

    public String getSource() {
        return source;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return news_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }


    /**
     * Gives back what News.toEntity stored: id, title, content, date, category, image, the three
     * counts, cover, region and source.
     */
    public News toNewsItem(){
        // link, excerpt, author, slug, summary and added_date are stored but not copied here, so a
        // News read from favourites does not get them from this method.
        News news = new News();
        news.id = getId();
        news.viewCount = getViewCount();
        news.commentCount = getCommentCount();
        news.likeCount = getLikeCount();
        news.category = getCategory();
        news.cover = getCover();
        news.region = getRegion();
        news.source = getSource();
        news.title = getTitle();
        news.content = getContent();
        // The numeric timestamp becomes text: 1500 gives "1500", and an entity still at its
        // default gives "-1".
        news.date = String.valueOf(getTimestamp());
        // The one stored category fills both category and categoryName on News.
        news.categoryName = getCategory();
        news.image = getThumbnail();
        return news;
    }
}
