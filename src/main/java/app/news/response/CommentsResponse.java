/*
 * Reply with a post's comments; ActivityComments checks status for "ok".
 */
package app.news.response;

import app.news.model.Comment;

import java.util.List;

public class CommentsResponse {

    public String status = "";
    public List<Comment> comments;
}
