/*
 * Serializable category record, passed between screens as an Intent extra; id defaults to -1.
 */
package app.news.model;

import java.io.Serializable;

public class Category implements Serializable {

    public long id = -1;
    public String name = "";
    public String image = "";
    public long order;
    public long postCount;
}
