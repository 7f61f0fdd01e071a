/*
 * Reply carrying one news post; ActivityNewsDetail shows it when status is "ok".
 */
package app.news.response;

import app.news.model.News;

public class NewsResponse2 {

    public String status = "";
    public News post;
}
