/*
 * One comment: its id, the author's user id, name and image, the text and its time.
 */
package app.news.model;

public class Comment {

    public String id = "";
    public String userId = "";
    public String name = "";
    public String image = "";
    public String content = "";
    public String dateTime = "";
}
