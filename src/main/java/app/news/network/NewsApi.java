/*
 * Declares the server's HTTP endpoints as Retrofit calls, which ApiClient.createApi turns into a
 * working proxy. There are eleven GETs covering categories, programs, posts, videos, search, live
 * stream, post detail, privacy policy and comments. There are three form-encoded POSTs that add,
 * edit and remove comments. Each method returns an unexecuted Call, which the caller must execute
 * or enqueue before any request is sent.
 */
package app.news.network;

import app.news.model.CommentResponse;
import app.news.model.PolicyResponse;
import app.news.response.CategoryPostsResponse;
import app.news.response.CategoryResponse;
import app.news.response.CategoryResponse2;
import app.news.response.CommentsResponse;
import app.news.response.LiveStreamResponse;
import app.news.response.NewsResponse;
import app.news.response.NewsResponse2;
import app.news.response.ProgramVideosResponse;
import app.news.response.RecentVideosResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NewsApi {

    @GET("api/get_category_index/?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<CategoryResponse> getCategoryIndex();

    @GET("api/get_program_index/?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<CategoryResponse2> getProgramIndex();

    /**
     * This endpoint, get_post_detail and get_comments send no api_key. A call with id 5, page 2
     * and count 10 resolves to api/get_category_posts?id=5&page=2&count=10 under the base URL.
     */
    @GET("api/get_category_posts")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<CategoryPostsResponse> getCategoryPosts(@Query("id") long id, @Query("page") long page, @Query("count") long count);
    
    @GET("api/get_program_vids/?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<ProgramVideosResponse> getProgramVideos(@Query("id") long id, @Query("page") long page, @Query("count") long count);

    @GET("api/get_recent_posts/?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<NewsResponse> getRecentPosts(@Query("page") int page, @Query("count") int count);


    @GET("api/get_recent_videos/?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<RecentVideosResponse> getRecentVideos(@Query("page") int page, @Query("count") int count);
    
    /**
     * No page parameter is sent, only search and count; Retrofit URL-encodes keywords before
     * adding them to the query.
     */
    @GET("api/get_search_results/?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<NewsResponse> searchResults(@Query("search") String keywords, @Query("count") int count);
    
    @GET("api/get_live_stream/?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<LiveStreamResponse> getLiveStream();

    @GET("api/get_post_detail")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<NewsResponse2> getPostDetail(@Query("id") long id);
    
    

    @GET("api/get_privacy_policy?api_key=YOUR_API_KEY")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<PolicyResponse> getPrivacyPolicy();
    
    /**
     * nid is a boxed Long; if it is null, Retrofit leaves the nid parameter out of the query
     * rather than failing.
     */
    @GET("api/get_comments")
    @Headers({
            "Cache-Control: max-age=0",
            "Data-Agent: Android News App"
    })
    Call<CommentsResponse> getComments(@Query("nid") Long nid);
    
    

    /**
     * The form POSTs carry no custom headers, and their fields go in the request body as
     * name=value pairs. Retrofit omits a null field. date_time is sent exactly as the caller
     * formatted it.
     */
    @POST("api/post_comment")
    @FormUrlEncoded
    Call<CommentResponse> postComment(@Field("nid") Long nid, @Field("user_id") String userId
            , @Field("content") String content, @Field("date_time") String date_time);
    
    /**
     * An existing comment is addressed by its String comment_id, while postComment names the news
     * item by its numeric nid.
     */
    @POST("api/update_comment")
    @FormUrlEncoded
    Call<CommentResponse> updateComment(@Field("comment_id") String commentId
            , @Field("date_time") String date_time, @Field("content") String content);
    
    @POST("api/delete_comment")
    @FormUrlEncoded
    Call<CommentResponse> deleteComment(@Field("comment_id") String commentId);
}
