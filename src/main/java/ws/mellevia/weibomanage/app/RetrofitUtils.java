/*
 * Lazily builds one shared Retrofit instance and its WeiboService on the first getInstance call,
 * so every caller uses the same HTTP client and converter. It takes its client from OKHttpManager,
 * so App.onCreate must have run first.
 */
package ws.mellevia.weibomanage.app;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ws.mellevia.weibomanage.service.WeiboService;

public  class RetrofitUtils {

    private static RetrofitUtils retrofitUtils = null;
    private Retrofit retrofit;

    public static RetrofitUtils getInstance() {
        if (retrofitUtils == null) {
            retrofitUtils = new RetrofitUtils();
        }
        return retrofitUtils;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void setRetrofit(Retrofit retrofit) {
        synchronized (this) {
            this.retrofit = retrofit;
        }
    }

    final WeiboService weiboService;

    private RetrofitUtils() {
        if (retrofit == null)
            synchronized (RetrofitUtils.class) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("weibo.base_url", Constants.BASE_URL))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(OKHttpManager.getOkHttpClient())
                        .build();
            }
        weiboService = retrofit.create(WeiboService.class);
    }

    public   WeiboService getWeiboService() {
        return weiboService;
    }

}
