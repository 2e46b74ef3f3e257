/*
 * Base for these Robolectric tests: each test gets new servers, reset static SDK state and a
 * started AppActivity, plus helpers to wait for asynchronous answers, open the next started
 * activity, find views by name and log in through the login screen. Events records each callback
 * the SDK makes as one string per call, so tests can compare order and contents.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.testin.agent.util.NetworkUtil;
import com.zenvono.pay.AppConfig;
import com.zenvono.pay.FloatBallManager;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.AFLogin;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.LoginCallback;
import com.zenvono.pay.inter.LogoutCallback;
import com.zenvono.pay.inter.PayCallback;
import com.zenvono.pay.net.ApiUrl;
import com.zenvono.pay.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.CrashServer;
import standin.SdkServer;

/**
 * Starts the stand-in servers on 127.0.0.1, points the hosts at them and starts AppActivity as
 * the host does, waiting for its settings from info/kefu.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedAppTest {
    protected SdkServer sdkServer;
    protected CrashServer crashServer;
    protected AppActivity activity;
    protected final Events events = new Events();

    @Before
    public void startApp() throws Exception {
        sdkServer = new SdkServer();
        crashServer = new CrashServer();
        // The hosts are static fields, so they are pointed at this test's servers before the
        // activity sends any request.
        ApiUrl.host = sdkServer.url() + "/";
        NetworkUtil.host = crashServer.url();
        // Static state would leak between tests, so the add flag, user, list and menu flag are
        // reset before AppActivity starts.
        ZenvoNoPaySDK.isAdd = false;
        ZenvoNoPaySDK.setUserInfo(new UserInfo());
        ZenvoNoPaySDK.list.clear();
        FloatBallManager.getInstance().menuOpened = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Settings arrive after start; this waits until the service URL points at this test's
        // server rather than an earlier one.
        await(() -> AppConfig.getServiceUrl().startsWith(sdkServer.url()));
    }

    @After
    public void stopServers() {
        sdkServer.stop();
        crashServer.stop();
    }

    /**
     * Runs the main looper until done holds, for answers that come from other threads.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, idling the main looper each round so callbacks
        // posted from other threads run.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 500)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The next activity the app started, built and shown.
     */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each call consumes one started activity.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    protected static TextView view(Activity activity, String id) {
        // Returns null when no view has that name; the cast expects a TextView.
        return (TextView) activity.findViewById(ResUtils.getViewId(activity, id));
    }

    protected UserInfo login(String account, String password) throws InterruptedException {
        ZenvoNoPaySDK.getInstance().anfanLogin(activity, events);
        AFLogin login = next(activity, AFLogin.class);
        view(login, "anfan_login_account").setText(account);
        view(login, "anfan_login_password").setText(password);
        // Waits for any new callback, success or failure, so login returns either way and callers
        // read events to tell which.
        int before = events.size();
        view(login, "anfan_login_btn").performClick();
        await(() -> events.size() > before);
        return ZenvoNoPaySDK.getUserInfo();
    }

    /**
     * What the SDK's callbacks were told, in order.
     */
    protected static class Events extends ArrayList<String> implements LoginCallback, PayCallback, LogoutCallback {
        public void onLoginSuccess(UserInfo userInfo) {
            // Reads the ucid field directly, so a null ucid is recorded as login null.
            add("login " + userInfo.ucid);
        }

        public void onLoginFailure(String errorMsg) {
            add("login failed " + errorMsg);
        }

        public void onPaySuccess(String serial) {
            add("paid " + serial);
        }

        public void onPayFailure(String errorMsg) {
            add("pay failed " + errorMsg);
        }

        public void onPayCancel() {
            add("pay cancelled");
        }

        public void onLogout() {
            add("logout");
        }
    }
}
