/*
 * Serializable category record with a String id, a title and the videos listed under it.
 */
package app.news.model;

import java.io.Serializable;
import java.util.List;

public class Category2 implements Serializable {

    public String id = "";
    public String name = "";
    public String title = "";
    public String image = "";
    public long order;
    public long postCount;
    public List<Video> videos;
}
