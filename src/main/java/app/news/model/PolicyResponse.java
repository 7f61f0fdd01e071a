/*
 * Server reply carrying a policy text and its status string.
 */
package app.news.model;

public class PolicyResponse {

    public String status = "";
    public String policy = "";
}
