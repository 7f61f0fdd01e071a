/*
 * A Realm record with an id, name, description and time. The no-arg constructor fills these with
 * -1, "", "" and -1, and plain accessors read and write them.
 */
package app.news.repository.entity;

import io.realm.RealmObject;

public class SavedItem extends RealmObject {

    public long id;
    public String name;
    public String description;
    public long time;

    /**
     * No field is null on a new instance, and id and time stay -1 until set.
     */
    public SavedItem(){
        setId(-1);
        setName("");
        setDescription("");
        setTime(-1L);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    public long getId() {
        return id;
    }
}
