/*
 * Calls the API built by ApiClient synchronously with execute() and checks concrete data. It
 * covers the index counts and first entries, page contents in order, single-item lookups, search,
 * and a comment's post-edit-delete round trip. The expected ids and counts come from the backend's
 * data, so they must change whenever that data does.
 */
package app.news.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.news.model.Comment;
import app.news.model.CommentResponse;
import app.news.model.News;
import app.news.model.Video;
import app.news.response.CategoryPostsResponse;
import app.news.response.CategoryResponse;
import app.news.response.CategoryResponse2;
import app.news.response.CommentsResponse;
import app.news.response.NewsResponse;
import app.news.response.NewsResponse2;
import app.news.response.ProgramVideosResponse;
import app.news.response.RecentVideosResponse;

import com.melsalia.android.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NewsApiTest extends AppTestBase {

    /**
     * One API instance serves every test, and execute() runs each call on the test thread.
     */
    private final NewsApi api = ApiClient.createApi();

    /**
     * Ids are turned into strings so the lists can be compared with string literals.
     */
    private static List<String> newsIds(List<News> list) {
        List<String> ids = new ArrayList<>();
        for (News n : list) ids.add(String.valueOf(n.id));
        return ids;
    }

    private static List<String> videoIds(List<Video> list) {
        List<String> ids = new ArrayList<>();
        for (Video v : list) ids.add(v.id);
        return ids;
    }

    /**
     * Fetches every comment on the post and returns the one with this id, or null when it is
     * absent, which is how the deletion is checked.
     */
    private Comment commentOn(long nid, String id) throws Exception {
        CommentsResponse r = api.getComments(nid).execute().body();
        assertEquals("ok", r.status);
        for (Comment c : r.comments) if (c.id.equals(id)) return c;
        return null;
    }

    @Test
    public void listingsAndSingleItems() throws Exception {
        CategoryResponse cats = api.getCategoryIndex().execute().body();
        assertEquals(6, cats.categories.size());
        assertEquals("Business", cats.categories.get(0).name);
        assertEquals(4, cats.categories.get(0).postCount);

        CategoryResponse2 programs = api.getProgramIndex().execute().body();
        assertEquals(5, programs.items.size());
        assertEquals("2", programs.items.get(0).id);
        assertEquals("City Talk", programs.items.get(0).name);
        // The index returns programs without their video lists.
        assertNull(programs.items.get(0).videos);

        CategoryPostsResponse posts = api.getCategoryPosts(2, 1, 15).execute().body();
        // Category 2, page 1 with up to 15 per page: all four posts in this exact order.
        assertEquals(List.of("10", "4", "2", "18"), newsIds(posts.news));
        assertEquals(4, posts.totalCount);
        ProgramVideosResponse vids = api.getProgramVideos(2, 1, 15).execute().body();
        assertEquals(List.of("106", "105", "104"), videoIds(vids.videos));

        Video live = api.getLiveStream().execute().body().video;
        assertEquals("200", live.id);
        assertEquals("Melsalia Live", live.title);
        assertTrue(api.getPrivacyPolicy().execute().body().policy.contains("We do not sell your data."));

        NewsResponse2 detail = api.getPostDetail(4).execute().body();
        assertEquals("ok", detail.status);
        assertEquals("New ferry line links the old harbour to the east bank", detail.post.title);
        assertTrue(detail.post.content.endsWith("until late evening.</p>"));
        assertEquals(1, detail.post.commentCount);
        assertEquals("failed", api.getPostDetail(999).execute().body().status);
    }

    @Test
    public void secondPagesFollowTheFirst() throws Exception {
        // Page 2 at five per page covers positions 6 to 10; with 20 posts listed in descending id
        // order these are ids 15 down to 11, and for videos 106 down to 102.
        NewsResponse news = api.getRecentPosts(2, 5).execute().body();
        assertEquals(List.of("15", "14", "13", "12", "11"), newsIds(news.news));
        assertEquals(20, news.totalCount);
        RecentVideosResponse vids = api.getRecentVideos(2, 5).execute().body();
        assertEquals(List.of("106", "105", "104", "103", "102"), videoIds(vids.items));
        assertEquals(11, vids.totalCount);
    }

    @Test
    public void searchFindsOnlyPostsHoldingTheWord() throws Exception {
        // Only the posts holding the word come back, in descending id order; an unmatched word
        // still answers "ok" with an empty list.
        NewsResponse found = api.searchResults("harbour", 20).execute().body();
        assertEquals(List.of("15", "4"), newsIds(found.news));
        NewsResponse none = api.searchResults("zebra", 20).execute().body();
        assertEquals("ok", none.status);
        assertTrue(none.news.isEmpty());
    }

    @Test
    public void commentIsPostedChangedAndDeleted() throws Exception {
        // Comments on post 4 as user "1"; the reply's new comment id is used for the rest of the
        // test.
        CommentResponse posted = api.postComment(4L, "1", "Nice boats", "1717400000").execute().body();
        assertEquals("ok", posted.status);
        String id = posted.comment.id;
        Comment c = commentOn(4, id);
        assertEquals("Nice boats", c.content);
        assertEquals("Alice Moreno", c.name);

        // The update takes the id, then the new date-time string, then the content, and the
        // listing shows both changes.
        assertEquals("ok", api.updateComment(id, "1717400100", "Nicer boats").execute().body().status);
        c = commentOn(4, id);
        assertEquals("Nicer boats", c.content);
        assertEquals("1717400100", c.dateTime);

        assertEquals("ok", api.deleteComment(id).execute().body().status);
        assertNull(commentOn(4, id));

        // An unknown user id makes the post fail.
        assertEquals("failed", api.postComment(4L, "99", "Hello", "1717400000").execute().body().status);
    }
}
