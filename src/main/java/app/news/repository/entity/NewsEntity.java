package app.news.repository.entity;

import app.news.model.News;

import io.realm.RealmObject;

/**
 * Stored form of a news item; FavoritesHelper looks it up and deletes it by news_id. The letter
 * names do not pair up, so check each body: d(String) sets link but d() returns cover, and a
 * String and a long overload of one letter touch different fields.
 */
public class NewsEntity extends RealmObject {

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
    public long added_date;

    /**
     * Defaults: news_id, timestamp, viewCount, commentCount and likeCount start at -1, text fields
     * at empty strings, and added_date at 0 until saveNews stamps it.
     */
    public NewsEntity(){
        setId(-1);
        i("");
        d("");
        t("");
        e("");
        q("");
        k("");
        o("");
        n("");
        d(-1L);
        a(-1L);
        b(-1L);
        c(-1L);
        c("");
        a("");
        b("");
        f("");
        e(0L);
    }

    public String A() {
        return title;
    }

    public long C() {
        return likeCount;
    }

    public String D() {
        return author;
    }

    public long E() {
        return commentCount;
    }

    public void a(long viewCount) {
        this.viewCount = viewCount;
    }

    public void a(String category) {
        this.category = category;
    }

    public String b() {
        return category;
    }

    public void b(long commentCount) {
        this.commentCount = commentCount;
    }

    public void b(String region) {
        this.region = region;
    }

    public String c() {
        return slug;
    }

    public void c(long likeCount) {
        this.likeCount = likeCount;
    }

    public void c(String cover) {
        this.cover = cover;
    }

    public String d() {
        return cover;
    }

    public void d(long timestamp) {
        this.timestamp = timestamp;
    }

    public void d(String link) {
        this.link = link;
    }

    public void e(long addedTime) {
        this.added_date = addedTime;
    }

    public void e(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String f() {
        return region;
    }

    public void f(String source) {
        this.source = source;
    }

    public String g() {
        return link;
    }

    public void setId(long id) {
        this.news_id = id;
    }

    public void i(String title) {
        this.title = title;
    }

    public void k(String author) {
        this.author = author;
    }

    public long l() {
        return timestamp;
    }

    public long m() {
        return viewCount;
    }

    public void n(String summary) {
        this.summary = summary;
    }

    public void o(String slug) {
        this.slug = slug;
    }

    public String q() {
        return excerpt;
    }

    public void q(String content) {
        this.content = content;
    }

    public long s() {
        return added_date;
    }

    public String t() {
        return source;
    }

    public void t(String excerpt) {
        this.excerpt = excerpt;
    }

    public String u() {
        return summary;
    }

    public String w() {
        return content;
    }

    public long x() {
        return news_id;
    }

    public String z() {
        return thumbnail;
    }


    /**
     * Gives back what News.toEntity stored: id, title, content, date, category, image, the three
     * counts, cover, region and source.
     */
    public News toNewsItem(){
        News news = new News();
        news.id = x();
        news.viewCount = m();
        news.commentCount = E();
        news.likeCount = C();
        news.category = b();
        news.cover = d();
        news.region = f();
        news.source = t();
        news.title = A();
        news.content = w();
        news.date = String.valueOf(l());
        news.categoryName = b();
        news.image = z();
        return news;
    }
}
