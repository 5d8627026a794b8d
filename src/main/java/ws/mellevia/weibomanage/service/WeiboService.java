/*
 * Retrofit interface for two statuses endpoints: a GET that lists a user's post IDs by uid, sent
 * as query parameters, and a form-encoded POST that deletes one post by ID.
 */
package ws.mellevia.weibomanage.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ws.mellevia.weibomanage.app.Constants;
import ws.mellevia.weibomanage.model.BaseBean;
import ws.mellevia.weibomanage.model.UserTimeLineIdsBean;

public interface WeiboService {

    //@Todo  参数 access_token ,用户授权时生成的access_token。access_token
    @GET(Constants.USER_TIMELINE_IDS)
    Call<UserTimeLineIdsBean> GET_TIMELINE_IDS(@Query("access_token") String Access,@Query("uid") String UId );

    //@Todo  参数 id 需要删除的微博ID 。
    @FormUrlEncoded
    @POST(Constants.USER_TIMELINE_DEL)
    Call<BaseBean> DEL_TIMELINE (@Field("access_token") String Access,@Field("id") String statusesId);

}
