/*
 * Drives a Weibo cleanup screen: the user signs in through the SDK's SSO flow, fetches the IDs of
 * their own posts, then deletes them all with one request per ID. Sign-in starts in SsoHandler,
 * comes back through onActivityResult into AuthListener, and leaves the token in mAccessToken.
 * Fetching fills mIdsbean. Each delete callback either shrinks its status list or bumps
 * mFailedNumber, then calls onUpWeiboNumber to redraw the three counters and onDeleteDone to count
 * down mPendingNumber. Retrofit on Android delivers callbacks on the main thread, so these fields
 * and views are only changed there.
 */
package ws.mellevia.weibomanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ws.mellevia.weibomanage.app.Constants;
import ws.mellevia.weibomanage.app.RetrofitUtils;
import ws.mellevia.weibomanage.model.BaseBean;
import ws.mellevia.weibomanage.model.UserTimeLineIdsBean;
import ws.mellevia.weibomanage.service.WeiboService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "MainActivity";
    private Button login, logout, getWeibo, delWeibo;
    private TextView allNumber, atNumber, delfailednumber;
    /**
     * Format patterns read once in init; each takes a single number, which onUpWeiboNumber fills
     * in.
     */
    String allnumber_str, atnumber_str, delfailednumber_str;

    /**
     * 授权认证所需要的信息
     */
    private AuthInfo mAuthInfo;

    private SsoHandler mSsoHandler;

    private Oauth2AccessToken mAccessToken;

    private UserTimeLineIdsBean mIdsbean;

    /**
     * Set when the activity object is built, which happens after App.onCreate has configured the
     * HTTP client this service uses.
     */
    private WeiboService weiboService = RetrofitUtils.getInstance().getWeiboService();

    /**
     * Count of delete requests that got a non-200 reply or no reply at all; sign-in, logout and
     * each successful fetch reset it.
     */
    int mFailedNumber = 0;

    /**
     * Delete requests sent and not yet answered. The last answer announces completion.
     */
    int mPendingNumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();

    }

    public void init(){
        //SDK信息初始化
        mAuthInfo = new AuthInfo(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
        mSsoHandler = new SsoHandler(MainActivity.this, mAuthInfo);
        //UI初化始
        login = findViewById(R.id.fun_login);
        logout = findViewById(R.id.fun_logout);
        getWeibo = findViewById(R.id.fun_getallweibo);
        delWeibo = findViewById(R.id.fun_delallweibo);
        allNumber = findViewById(R.id.weibo_allnumber);
        atNumber = findViewById(R.id.weibo_atnumber);
        delfailednumber = findViewById(R.id.weibo_delfailednumber);
        login.setOnClickListener(this);
        logout.setOnClickListener(this);
        getWeibo.setOnClickListener(this);
        delWeibo.setOnClickListener(this);
        allnumber_str = getResources().getString(R.string.weibo_allnumber);
        atnumber_str = getResources().getString(R.string.weibo_atnumber);
        delfailednumber_str = getResources().getString(R.string.weibo_delfailednumber);
        allNumber.setText(String.format(allnumber_str,0));
        atNumber.setText(String.format(atnumber_str,0));
        delfailednumber.setText(String.format(delfailednumber_str,0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fun_login:
                // Authorization finishes later in AuthListener, so the list and failure count
                // below are reset before the token arrives.
                mSsoHandler.authorize(new AuthListener());
                // A fresh bean gives onUpWeiboNumber something to read and drops IDs fetched
                // earlier.
                mIdsbean = new UserTimeLineIdsBean();
                mFailedNumber = 0;
                break;

            case R.id.fun_getallweibo:

                // Without a token the request cannot be authorized, so only a hint is shown.
                if(mAccessToken == null){
                    Toast.makeText(this,R.string.Pleaselogin,Toast.LENGTH_SHORT).show();
                }else {

                    weiboService.GET_TIMELINE_IDS(mAccessToken.getToken(), mAccessToken.getUid()).enqueue(new Callback<UserTimeLineIdsBean>() {
                        @Override
                        public void onResponse(Call<UserTimeLineIdsBean> call, Response<UserTimeLineIdsBean> response) {
                            // isSuccessful already accepts 200 to 299, and the extra check narrows
                            // that to exactly 200, so a 204 reply counts as a failure.
                            if(response.isSuccessful() && response.code() ==  200)
                            {
                               mIdsbean = response.body();
                                // A new list starts a new round, so failures from earlier deletes
                                // no longer apply.
                                mFailedNumber =0;
                               onUpWeiboNumber();
                            }else {

                                Toast.makeText(MainActivity.this,R.string.FailedtogetweiboID,Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void onFailure(Call<UserTimeLineIdsBean> call, Throwable t) {

                            // Network errors are only logged, and the previous list and counters
                            // stay as they were. String.valueOf turns a null message into the text
                            // null.
                            Log.d(TAG,String.valueOf(t.getMessage()));

                        }
                    });

                }
                break;

            case R.id.fun_delallweibo:
                if(mAccessToken == null){
                    Toast.makeText(this,R.string.Pleaselogin,Toast.LENGTH_SHORT).show();
                }else {

                    // 尚未获取微博ID时不能删除
                    if(mIdsbean ==null || mIdsbean.getStatuses() == null) {
                        Toast.makeText(this,R.string.PleasegetweiboID,Toast.LENGTH_SHORT).show();
                        break;
                    }

                    //for 循环里面要把一个值同时保存在另一个回调函数中。
                    final List<String> delist = mIdsbean.getStatuses();
                    // Adding instead of assigning lets a second tap during a running batch extend
                    // the countdown: 3 pending plus 5 new gives 8, and the toast waits for all
                    // eight answers.
                    mPendingNumber += delist.size();
                    // Callbacks are posted to the main thread and cannot run until this click
                    // handler returns, so no removal happens while this loop walks the list.
                    for(final String s : delist)
                    {
                        weiboService.DEL_TIMELINE(mAccessToken.getToken(),s).enqueue(new Callback<BaseBean>() {
                            @Override
                            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                                if(response.isSuccessful() && response.code() == 200 )
                                {
                                    // Removal is by value, so the remaining count drops by one for
                                    // each confirmed delete. A log in or log out since then
                                    // leaves no list to remove from.
                                    if(mIdsbean.getStatuses() != null)
                                        mIdsbean.getStatuses().remove(s);
                                    onUpWeiboNumber();
                                }else {
                                        // A rejected ID stays in the list, so pressing delete
                                        // again retries only the leftovers. With 10 IDs and 2
                                        // rejections the screen shows 2 remaining and 2 failed.
                                        mFailedNumber ++;
                                        onUpWeiboNumber();
                                }
                                onDeleteDone();
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                Log.d(TAG,String.valueOf(t.getMessage()));
                                // A transport failure counts the same as a rejected reply and also
                                // leaves the ID in place for a later retry.
                                mFailedNumber ++;
                                onUpWeiboNumber();
                                onDeleteDone();
                            }

                        });

                    }
                    // This runs right after the requests are queued. The per-ID callbacks update
                    // the counters later, as each response arrives, and the last one announces
                    // completion; with no IDs there is nothing to wait for.
                    if(delist.isEmpty())
                        Toast.makeText(this,R.string.Deletingcompleted,Toast.LENGTH_SHORT).show();
                    // Redraws at once, so the counters show the state before any reply has
                    // arrived.
                    onUpWeiboNumber();
                }
                break;

            case R.id.fun_logout:
                // Clears the token that AuthListener saved through the same keeper.
                AccessTokenKeeper.clear(getApplicationContext());
                mAccessToken = null;
                // A fresh bean instead of null keeps onUpWeiboNumber and the delete guard from
                // dereferencing null.
                mIdsbean = new UserTimeLineIdsBean();
                mFailedNumber = 0;
                onUpWeiboNumber();
                Toast.makeText(this,R.string.logout,Toast.LENGTH_SHORT).show();
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Hands the result to the SSO flow, which then calls the AuthListener passed to
            // authorize.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Needs a non-null mIdsbean, and must run on the main thread because it writes views. Total is
     * the server's figure and remaining is the current list size. When no list exists, both
     * remaining and failures show 0 whatever mFailedNumber holds.
     */
    public void onUpWeiboNumber(){
        allNumber.setText(String.format(allnumber_str,mIdsbean.getTotal_number()));
        if(mIdsbean.getStatuses() != null){
            atNumber.setText(String.format(atnumber_str,mIdsbean.getStatuses().size()));
            delfailednumber.setText(String.format(delfailednumber_str,mFailedNumber));
        }else {
            atNumber.setText(String.format(atnumber_str,0));
            delfailednumber.setText(String.format(delfailednumber_str,0));
        }
    }

    /**
     * Called once per delete request when its reply or failure arrives.
     */
    void onDeleteDone(){
        // The pre-decrement makes the toast fire on the reply that brings the count to exactly
        // zero: with 3 pending, replies leave 2, 1, then 0, and only the third shows it.
        if(--mPendingNumber == 0)
            Toast.makeText(this,R.string.Deletingcompleted,Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the outcome of mSsoHandler.authorize.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(final Bundle values) {

            // Posting to the UI thread keeps the token and view updates on the same thread as the
            // click and Retrofit handlers.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 从 Bundle 中解析 Token
                    mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    // Only a valid session is persisted and reported as a successful sign-in.
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(MainActivity.this, mAccessToken);
                        onUpWeiboNumber();
                        Toast.makeText(MainActivity.this,
                                R.string.Log_in_successfully, Toast.LENGTH_SHORT).show();
                    } else {
                        // 以下几种情况，您会收到 Code：
                        // 1. 当您未在平台上注册的应用程序的包名与签名时；
                        // 2. 当您注册的应用程序包名与签名不正确时；
                        // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                        String code = values.getString("code");
                        // The code is only logged and is not used further.
                        if (!TextUtils.isEmpty(code)) {
                            Log.d(TAG,"\\nObtained the code");
                        }
                        Toast.makeText(MainActivity.this, R.string.Loginfailed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        @Override
        public void onWeiboException(WeiboException e) {
            // SDK errors log the message and show the generic login-failure toast; mAccessToken is
            // left unchanged.
            Log.d(TAG, String.valueOf(e.getMessage()));
            Toast.makeText(MainActivity.this,
                    R.string.Loginfailed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            // Cancelling only logs, and nothing on screen changes.
            Log.d(TAG, "onCancel");
        }
    }

}
