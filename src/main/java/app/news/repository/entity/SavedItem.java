package app.news.repository.entity;

import io.realm.d_2;
import io.realm.internal.m;
import io.realm.y;

/**
 * Saved record with id, name, description and time. The constructor gives every field a default:
 * -1 for id and time, empty strings for text, so no field starts null.
 */
public class SavedItem extends y implements d_2 {

    public long id;
    public String name;
    public String description;
    public long time;

    public SavedItem(){
        if (this instanceof m) {
            ((m) this).h();
        }
        setId(-1);
        d("");
        j("");
        f(-1L);
    }

    @Override
    public void d(String name) {
        this.name = name;
    }

    @Override
    public void f(long time) {
        this.time = time;
    }

    @Override
    public String g() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void j(String description) {
        this.description = description;
    }

    @Override
    public String p() {
        return description;
    }

    @Override
    public long r() {
        return time;
    }

    @Override
    public long y() {
        return id;
    }
}
