/*
 * Reply listing categories, with its status and total count.
 */
package app.news.response;

import app.news.model.Category;

import java.util.List;

public class CategoryResponse {

    public String status = "";
    public int totalCount;
    public List<Category> categories;
}
