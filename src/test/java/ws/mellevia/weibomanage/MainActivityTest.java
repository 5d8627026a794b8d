package ws.mellevia.weibomanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String counters() {
        return text(R.id.weibo_allnumber) + ", " + text(R.id.weibo_atnumber) + ", " + text(R.id.weibo_delfailednumber);
    }

    /** Taps log in and answers the sign-in request as the Weibo client would. */
    private void logIn(int resultCode, Intent result) {
        click(R.id.fun_login);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
    }

    private static Intent token(String token, String expiresIn) {
        return new Intent().putExtra("access_token", token).putExtra("uid", "1001").putExtra("expires_in", expiresIn);
    }

    private String storedToken() {
        return activity.getSharedPreferences("weibo_access_token", 0).getString("access_token", null);
    }

    @Test
    public void opensWithFourButtonsAndCountersAtZero() {
        assertEquals("Log in|Log out|Get all posts|Delete all posts", text(R.id.fun_login) + "|" + text(R.id.fun_logout)
                + "|" + text(R.id.fun_getallweibo) + "|" + text(R.id.fun_delallweibo));
        assertEquals("All posts: 0, Still left: 0, Failed deletes: 0", counters());
    }

    @Test
    public void logInWithValidTokenKeepsIt() {
        logIn(Activity.RESULT_OK, token("good", "3600"));
        assertEquals("log in successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("good", storedToken());
    }

    @Test
    public void logInFailsWithoutValidTokenOrOnError() {
        logIn(Activity.RESULT_OK, token("good", "0"));
        assertEquals("login failed", ShadowToast.getTextOfLatestToast());
        logIn(Activity.RESULT_OK, new Intent().putExtra("code", "21338"));
        assertEquals(2, ShadowToast.shownToastCount());
        logIn(Activity.RESULT_CANCELED, new Intent().putExtra("error", "access_denied"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("login failed", ShadowToast.getTextOfLatestToast());
        assertNull(storedToken());
    }

    @Test
    public void cancelChangesNothing() {
        logIn(Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());
        click(R.id.fun_getallweibo);
        assertEquals("please login", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTokenAndCounters() {
        logIn(Activity.RESULT_OK, token("good", "3600"));
        click(R.id.fun_logout);
        assertEquals("logout", ShadowToast.getTextOfLatestToast());
        assertNull(storedToken());
        assertEquals("All posts: 0, Still left: 0, Failed deletes: 0", counters());
        click(R.id.fun_delallweibo);
        assertEquals("please login", ShadowToast.getTextOfLatestToast());
    }
}
