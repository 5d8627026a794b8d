/*
 * Robolectric tests that drive MainActivity through its buttons and read its toasts, its counter
 * labels and its stored token. Sign-in is answered by handing a result back for the activity's
 * pending startActivityForResult request. Post IDs come from a WeiboApiServer on a fixed loopback
 * port, and await idles the main looper so the app's HTTP callbacks can run. Each test gets a
 * fresh activity from start(), and serve must come before any get or delete that needs the server.
 * stopServer shuts the server down after each test.
 */
package ws.mellevia.weibomanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weiboapi.WeiboApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The app's one Retrofit is built with the first activity, so every test's server takes this port. */
    private static final int PORT;

    static {
        // Binding port 0 lets the system pick a free port. Closing the socket at the end of the
        // try frees that port for the servers the tests start later.
        try (ServerSocket socket = new ServerSocket(0)) {
            PORT = socket.getLocalPort();
        } catch (IOException e) {
            // A static initializer cannot throw a checked IOException, so it is wrapped and fails
            // class loading instead.
            throw new AssertionError(e);
        }
        // Set in the static block so it is in place before the first activity is built. Its path
        // matches the server's contexts, for example /2/statuses/user_timeline/ids.json.
        System.setProperty("weibo.base_url", "http://127.0.0.1:" + PORT + "/2/statuses/");
    }

    private MainActivity activity;
    private WeiboApiServer server;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so its buttons exist before
        // any click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Tests that never call serve leave server null.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the Weibo API stand-in with the account "good" / 1001 and post IDs 1..count. */
    private void serve(int count) throws IOException {
        // IDs are "1" to "count", oldest first. The server answers newest first, so for 25 posts
        // the first page is 25 down to 6.
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ids.add(String.valueOf(i));
        }
        server = new WeiboApiServer(PORT, "good", "1001", ids);
    }

    /** Logs in to the account of serve(count) and taps get until the counters read as expected. */
    private void logInAndGet(int count, String expected) throws Exception {
        serve(count);
        // "good" and the uid "1001" set by token() match the account that serve starts, so the
        // server accepts the requests.
        logIn(Activity.RESULT_OK, token("good", "3600"));
        click(R.id.fun_getallweibo);
        await(expected, this::counters);
    }

    /** Runs the app's HTTP callbacks on the main looper until what is read matches. */
    private static void await(String expected, Callable<String> read) throws Exception {
        // Checks before each sleep, so a value that already matches returns at once. The loop
        // gives up after 500 rounds of 10 ms, about five seconds, and each round idles the main
        // looper so queued callbacks run.
        for (int i = 0; i < 500 && !expected.equals(read.call()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs once more after the loop, so a timeout fails with the last value read.
        assertEquals(expected, read.call());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String counters() {
        // The order is all posts, still left, then failed deletes, as in the expected strings
        // below.
        return text(R.id.weibo_allnumber) + ", " + text(R.id.weibo_atnumber) + ", " + text(R.id.weibo_delfailednumber);
    }

    /** Taps log in and answers the sign-in request as the Weibo client would. */
    private void logIn(int resultCode, Intent result) {
        click(R.id.fun_login);
        // Takes the request that the log-in tap started. Passing its intent back to receiveResult
        // delivers the result under that same request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
    }

    private static Intent token(String token, String expiresIn) {
        // expires_in is a count of seconds given as a string. The test below uses "0" to get a
        // token that the app refuses.
        return new Intent().putExtra("access_token", token).putExtra("uid", "1001").putExtra("expires_in", expiresIn);
    }

    private String storedToken() {
        // Reads the same preferences file the app keeps the token in, in private mode (0). It
        // gives null once nothing is stored.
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
        // A valid sign-in alone does not allow deleting, because no IDs have been fetched yet.
        logIn(Activity.RESULT_OK, token("good", "3600"));
        assertEquals("log in successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("good", storedToken());
        click(R.id.fun_delallweibo);
        assertEquals("please get weibo ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInFailsWithoutValidTokenOrOnError() {
        // Three failing sign-ins in turn: an already expired token, a reply with no token, and an
        // error extra. Only the count of toasts is checked for the middle case.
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
        // A cancel with no data shows no toast and leaves the user signed out, so get asks to log
        // in.
        logIn(Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());
        click(R.id.fun_getallweibo);
        assertEquals("please login", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getShowsTotalAndFirstPage() throws Exception {
        // total_number gives 25, while "Still left" counts only the 20 IDs on the first page.
        logInAndGet(25, "All posts: 25, Still left: 20, Failed deletes: 0");
    }

    @Test
    public void getWithRejectedTokenKeepsCounters() throws Exception {
        // The server answers 403 for a token it does not know. The app shows a toast and leaves
        // the counters as they were.
        serve(3);
        logIn(Activity.RESULT_OK, token("expired-on-server", "3600"));
        click(R.id.fun_getallweibo);
        await("failed to get weibo ID", ShadowToast::getTextOfLatestToast);
        assertEquals("All posts: 0, Still left: 0, Failed deletes: 0", counters());
    }

    @Test
    public void deleteAllRemovesEveryFetchedPost() throws Exception {
        // Fetching again after the deletes shows 0, because the server removed each deleted ID.
        logInAndGet(3, "All posts: 3, Still left: 3, Failed deletes: 0");
        click(R.id.fun_delallweibo);
        await("All posts: 3, Still left: 0, Failed deletes: 0", this::counters);
        click(R.id.fun_getallweibo);
        await("All posts: 0, Still left: 0, Failed deletes: 0", this::counters);
    }

    @Test
    public void deletesOfPostsAlreadyGoneAreCountedAsFailed() throws Exception {
        // Both taps send deletes for the same three IDs. The server removes each ID once and
        // answers 400 for the repeats, which are counted as failed.
        logInAndGet(3, "All posts: 3, Still left: 3, Failed deletes: 0");
        click(R.id.fun_delallweibo);
        click(R.id.fun_delallweibo);
        await("All posts: 3, Still left: 0, Failed deletes: 3", this::counters);
    }

    @Test
    public void logOutClearsTokenAndCounters() throws Exception {
        logInAndGet(3, "All posts: 3, Still left: 3, Failed deletes: 0");
        click(R.id.fun_delallweibo);
        // Logs out while the deletes may still be in flight. The counters reset at once and stay
        // at zero after "deleting completed", so replies that arrive later do not bring them back.
        click(R.id.fun_logout);
        assertEquals("logout", ShadowToast.getTextOfLatestToast());
        assertNull(storedToken());
        assertEquals("All posts: 0, Still left: 0, Failed deletes: 0", counters());
        await("deleting completed", ShadowToast::getTextOfLatestToast);
        assertEquals("All posts: 0, Still left: 0, Failed deletes: 0", counters());
        click(R.id.fun_delallweibo);
        assertEquals("please login", ShadowToast.getTextOfLatestToast());
    }
}
