/*
 * Reply with a list of news, its status and total count.
 */
package app.news.response;

import app.news.model.News;

import java.util.List;

public class NewsResponse {

    public String status = "";
    public int totalCount;
    public List<News> news;
}
