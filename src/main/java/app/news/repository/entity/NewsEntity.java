package app.news.repository.entity;

import app.news.model.News;

import io.realm.internal.m;
import io.realm.l;
import io.realm.y;

/**
 * Stored form of a news item; FavoritesHelper looks it up and deletes it by news_id. The letter
 * names do not pair up, so check each body: d(String) sets link but d() returns cover, and a
 * String and a long overload of one letter touch different fields.
 */
public class NewsEntity extends y implements l {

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
        if (this instanceof m) {
            ((m) this).h();
        }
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

    @Override
    public String A() {
        return title;
    }

    @Override
    public long C() {
        return likeCount;
    }

    @Override
    public String D() {
        return author;
    }

    @Override
    public long E() {
        return commentCount;
    }

    @Override
    public void a(long viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public void a(String category) {
        this.category = category;
    }

    @Override
    public String b() {
        return category;
    }

    @Override
    public void b(long commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public void b(String region) {
        this.region = region;
    }

    @Override
    public String c() {
        return slug;
    }

    @Override
    public void c(long likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public void c(String cover) {
        this.cover = cover;
    }

    @Override
    public String d() {
        return cover;
    }

    @Override
    public void d(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void d(String link) {
        this.link = link;
    }

    @Override
    public void e(long addedTime) {
        this.added_date = addedTime;
    }

    @Override
    public void e(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String f() {
        return region;
    }

    @Override
    public void f(String source) {
        this.source = source;
    }

    @Override
    public String g() {
        return link;
    }

    public void setId(long id) {
        this.news_id = id;
    }

    @Override
    public void i(String title) {
        this.title = title;
    }

    @Override
    public void k(String author) {
        this.author = author;
    }

    @Override
    public long l() {
        return timestamp;
    }

    @Override
    public long m() {
        return viewCount;
    }

    @Override
    public void n(String summary) {
        this.summary = summary;
    }

    @Override
    public void o(String slug) {
        this.slug = slug;
    }

    @Override
    public String q() {
        return excerpt;
    }

    @Override
    public void q(String content) {
        this.content = content;
    }

    @Override
    public long s() {
        return added_date;
    }

    @Override
    public String t() {
        return source;
    }

    @Override
    public void t(String excerpt) {
        this.excerpt = excerpt;
    }

    @Override
    public String u() {
        return summary;
    }

    @Override
    public String w() {
        return content;
    }

    @Override
    public long x() {
        return news_id;
    }

    @Override
    public String z() {
        return thumbnail;
    }


    /**
     * Only id, the three counts, category, cover, region and source are copied into the new News;
     * no other field is set here.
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
        return news;
    }
}
