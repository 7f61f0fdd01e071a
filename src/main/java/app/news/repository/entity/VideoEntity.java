package app.news.repository.entity;

import app.news.model.Video;

import io.realm.RealmObject;

/**
 * Stored form of a video. Every field, video_id and addedTime included, is a String, so lookups by
 * id must pass strings. Getter and setter letters differ: c() returns video_id while c(String)
 * sets description, and b() returns url while b(String) sets source.
 */
public class VideoEntity extends RealmObject {

    public String video_id;
    public String title;
    public String description;
    public String url;
    public String thumbnail;
    public String publishedDate;
    public String author;
    public String category;
    public String duration;
    public String addedTime;
    public String source;


    /**
     * Every field starts as an empty string, addedTime included, until saveVideo stamps it.
     */
    public VideoEntity() {
        setVideoId("");
        h("");
        c("");
        a("");
        l("");
        m("");
        p("");
        s("");
        g("");
        r("");
        b("");
    }

    public String B() {
        return publishedDate;
    }

    public void a(String url) {
        this.url = url;
    }

    public String b() {
        return url;
    }

    public void b(String source) {
        this.source = source;
    }

    public String c() {
        return video_id;
    }

    public void c(String description) {
        this.description = description;
    }

    public String d() {
        return description;
    }

    public String f() {
        return source;
    }

    public void g(String duration) {
        this.duration = duration;
    }

    public void h(String title) {
        this.title = title;
    }

    public String i() {
        return title;
    }

    public String j() {
        return thumbnail;
    }

    public String k() {
        return addedTime;
    }

    public void l(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void m(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String n() {
        return author;
    }

    public String o() {
        return duration;
    }

    public void setVideoId(String videoId) {
        this.video_id = videoId;
    }

    public void p(String author) {
        this.author = author;
    }

    public void r(String addedTime) {
        this.addedTime = addedTime;
    }

    public void s(String category) {
        this.category = category;
    }

    public String v() {
        return category;
    }

    /**
     * Copies id, description, title, addedTime, author, url, thumbnail and publishedDate;
     * category, duration and source are left out.
     */
    public Video toVideo(){
        Video video = new Video();
        video.videoId = c();
        video.description = d();
        video.title = i();
        video.addedTime = k();
        video.author = n();
        video.url = b();
        video.thumbnail = j();
        video.publishedDate = B();
        video.videoId = c();
        return video;
    }
}
