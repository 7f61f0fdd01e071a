package app.news.repository.entity;

import io.realm.RealmObject;

/**
 * Saved record with id, name, description and time. The constructor gives every field a default:
 * -1 for id and time, empty strings for text, so no field starts null.
 */
public class SavedItem extends RealmObject {

    public long id;
    public String name;
    public String description;
    public long time;

    public SavedItem(){
        setId(-1);
        d("");
        j("");
        f(-1L);
    }

    public void d(String name) {
        this.name = name;
    }

    public void f(long time) {
        this.time = time;
    }

    public String g() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void j(String description) {
        this.description = description;
    }

    public String p() {
        return description;
    }

    public long r() {
        return time;
    }

    public long y() {
        return id;
    }
}
