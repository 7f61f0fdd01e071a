/*
 * Reply listing Category2 groups, each with its videos, and a status.
 */
package app.news.response;

import app.news.model.Category2;

import java.util.List;

public class CategoryResponse2 {

    public String status = "";
    public List<Category2> items;
}
