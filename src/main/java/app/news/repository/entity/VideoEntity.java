package app.news.repository.entity;

import app.news.model.Video;

import io.realm.h0;
import io.realm.internal.m;
import io.realm.y;

/**
 * Stored form of a video. Every field, video_id and addedTime included, is a String, so lookups by
 * id must pass strings. Getter and setter letters differ: c() returns video_id while c(String)
 * sets description, and b() returns url while b(String) sets source.
 */
public class VideoEntity extends y implements h0 {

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
        if (this instanceof m) {
            ((m) this).h();
        }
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

    @Override
    public String B() {
        return publishedDate;
    }

    @Override
    public void a(String url) {
        this.url = url;
    }

    @Override
    public String b() {
        return url;
    }

    @Override
    public void b(String source) {
        this.source = source;
    }

    @Override
    public String c() {
        return video_id;
    }

    @Override
    public void c(String description) {
        this.description = description;
    }

    @Override
    public String d() {
        return description;
    }

    @Override
    public String f() {
        return source;
    }

    @Override
    public void g(String duration) {
        this.duration = duration;
    }

    @Override
    public void h(String title) {
        this.title = title;
    }

    @Override
    public String i() {
        return title;
    }

    @Override
    public String j() {
        return thumbnail;
    }

    @Override
    public String k() {
        return addedTime;
    }

    @Override
    public void l(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void m(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    @Override
    public String n() {
        return author;
    }

    @Override
    public String o() {
        return duration;
    }

    public void setVideoId(String videoId) {
        this.video_id = videoId;
    }

    @Override
    public void p(String author) {
        this.author = author;
    }

    @Override
    public void r(String addedTime) {
        this.addedTime = addedTime;
    }

    @Override
    public void s(String category) {
        this.category = category;
    }

    @Override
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
