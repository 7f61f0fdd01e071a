/*
 * Reply carrying a single Video, with its status string.
 */
package app.news.response;

import app.news.model.Video;

public class LiveStreamResponse {

    public String status = "";
    public Video video;
}
