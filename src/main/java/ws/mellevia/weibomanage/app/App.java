/*
 * Keeps a static reference to the application context and sets up the shared OkHttp client once,
 * with 60 for each timeout, before activities create the Retrofit service.
 */
package ws.mellevia.weibomanage.app;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    public static Context AppContext;
    OKHttpConfig okHttpConfig;
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = this;
        initHttpUtils();
    }

    private void initHttpUtils(){
        // The null check keeps the client from being configured twice.
        if(okHttpConfig == null){
            okHttpConfig =  new OKHttpConfig.Builder()
                    .setConnectTimeout(60)   //连接超时
                    .setReadTimeout(60)      //读取超时
                    .setWriteTimeout(60)     //写入超时
                    .build();
                    OKHttpManager.init(this,okHttpConfig);
        }
    }


    public static Context getInstance() {
        return AppContext;
    }
}
