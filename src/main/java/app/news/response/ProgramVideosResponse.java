/*
 * Reply with a list of videos, its status and total count.
 */
package app.news.response;

import app.news.model.Video;

import java.util.List;

public class ProgramVideosResponse {

    public String status = "";
    public int totalCount;
    public List<Video> videos;
}
