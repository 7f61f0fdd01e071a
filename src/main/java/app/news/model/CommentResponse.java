/*
 * Reply to a comment post, edit or delete; ActivityComments treats status "ok" as success and
 * otherwise shows message.
 */
package app.news.model;

public class CommentResponse {

    public String status = "";
    public String message = "";
    public Comment comment;
}
