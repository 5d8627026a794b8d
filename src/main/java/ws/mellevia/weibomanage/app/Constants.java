/*
 * Compile-time values for SDK authorization and the statuses API; annotations such as @GET can use
 * them because interface fields are implicitly static final.
 */
package ws.mellevia.weibomanage.app;

public interface Constants {
    //app key
    String APP_KEY = "YOUR_APP_KEY";
    //回调地址
    String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    //权限范围
    String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,"
                    + "statuses_to_me_read,follow_app_official_microblog,"
                    + "invitation_write";

    /**
     * Paths without a leading slash, resolved under BASE_URL.
     */
    String USER_TIMELINE_IDS = "user_timeline/ids.json";
    String USER_TIMELINE_DEL = "destroy.json";
    String BASE_URL = "https://api.weibo.com/2/statuses/";
}
