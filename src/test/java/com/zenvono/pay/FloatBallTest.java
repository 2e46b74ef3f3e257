/*
 * Tests the floating ball the SDK adds as a window view over the activity: the welcome toast and
 * phone-bind prompt on the first add, the tap menu and its two entries, dragging and edge
 * snapping, removal on logout, and the logout dialog's three buttons. Window views come from
 * Robolectric's shadow window manager, and toasts and dialogs from its shadows. The manager is a
 * singleton, so StartedAppTest resets its menuOpened flag before each test.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.activity.AFWelfare;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.session.SessionManager;
import com.zenvono.pay.util.ResUtils;

import org.cocos2dx.lua.StartedAppTest;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

public class FloatBallTest extends StartedAppTest {
    /**
     * The same object the SDK uses, so its fields show the ball's live state.
     */
    private final FloatBallManager manager = FloatBallManager.getInstance();

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private ImageView ball() {
        // Runs posted main-thread work first, so any view added by it is in place before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : windowViews())
            if (view instanceof ImageView)
                return (ImageView) view;
        // null once the ball has been removed.
        return null;
    }

    @Test
    public void addFloatBallWelcomesPromptsBindAndAddsBall() throws Exception {
        // A logged-in user with no saved bindtime gets the welcome toast with the uid and then the
        // bind prompt.
        login("alice", "secret");
        ZenvoNoPaySDK.getInstance().addFloatBall(activity);
        TextView welcome = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("10001,欢迎回来", welcome.getText().toString());
        assertEquals("绑定手机，保护账号安全", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Showing the prompt saves the current time in seconds as bindtime; the check allows 5
        // seconds of drift.
        long bindTime = activity.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("bindtime", 0);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - bindTime) < 5);
        ImageView ball = ball();
        int views = windowViews().size();
        int toasts = ShadowToast.shownToastCount();

        // A second add while the ball is up changes no window view and shows no toast.
        ZenvoNoPaySDK.getInstance().addFloatBall(activity);
        assertEquals(views, windowViews().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(ball != null);
    }

    @Test
    public void bindPromptNotDueShowsSlogan() throws Exception {
        login("alice", "secret");
        // A bindtime 60 seconds ago is well inside the 3600 bind interval AppActivityTest reads,
        // so the slogan toast shows and no dialog does.
        activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putLong("bindtime", System.currentTimeMillis() / 1000 - 60).commit();
        ZenvoNoPaySDK.getInstance().addFloatBall(activity);
        assertEquals(AppConfig.slogan, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void touch(View ball, int action, float x, float y) {
        // Down time and event time are both 0, and x and y are in the ball's own coordinates.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Taps the ball; the menu's animation is cleared, as Robolectric can't run one on a window's
     * root view.
     */
    private View tap(View ball) {
        // A down and an up at the same point with no move counts as a tap, which toggles the menu.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        // The menu's root is found as the gift entry's parent.
        View menu = (View) manager.giftView.getParent();
        menu.clearAnimation();
        return menu;
    }

    @Test
    public void ballOpensMenuDragsAndSnaps() throws Exception {
        ZenvoNoPaySDK.getInstance().addFloatBall(activity);
        ImageView ball = ball();
        View menu = tap(ball);
        assertTrue(manager.menuOpened);
        assertTrue(windowViews().contains(menu));
        // The gift entry opens WebActivity on the service URL under the title 客服, and the centre
        // entry opens AFWelfare.
        manager.giftView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConfig.getServiceUrl(), web.getStringExtra("url"));
        assertEquals("客服", web.getStringExtra("title"));
        manager.centerView.performClick();
        assertEquals(AFWelfare.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second tap closes the menu and removes its window view.
        tap(ball);
        assertFalse(manager.menuOpened);
        assertFalse(windowViews().contains(menu));

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10, 10) to (250, 200) shifts the ball 240 in x, so from x 0 the params
        // reach 240.
        touch(ball, MotionEvent.ACTION_MOVE, 250, 200);
        assertEquals(240, manager.ballLayoutParams.x);
        touch(ball, MotionEvent.ACTION_UP, 250, 200);
        // On release the ball snaps to the right edge position, 320 - 50 = 270.
        assertEquals(320 - 50, manager.ballLayoutParams.x);
        // After 3 idle seconds the ball moves further, to 320 - 50 / 3 = 304 in integer math.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(320 - 50 / 3, manager.ballLayoutParams.x);
    }

    @Test
    public void gameLogoutRemovesBallAndEndsScreens() throws Exception {
        login("alice", "secret");
        ZenvoNoPaySDK.getInstance().addFloatBall(activity);
        View menu = tap(ball());
        manager.centerView.performClick();
        AFWelfare welfare = next(activity, AFWelfare.class);

        // Logout removes the ball and the open menu, finishes the user centre, clears ucid and
        // session id, and tells the callback last.
        ZenvoNoPaySDK.getInstance().gameLogout(activity, events);
        assertNull(ball());
        assertFalse(windowViews().contains(menu));
        assertTrue(welfare.isFinishing());
        assertNull(ZenvoNoPaySDK.getUserInfo().getUcid());
        assertNull(SessionManager.getSessionId());
        assertEquals("logout", events.get(events.size() - 1));

        // Removing while the menu is open must leave it closed, or the next tap after re-adding
        // would close it rather than open it.
        ZenvoNoPaySDK.getInstance().addFloatBall(activity);
        tap(ball());
        ZenvoNoPaySDK.getInstance().removeFloatball(activity);
        assertNull(ball());
        ZenvoNoPaySDK.getInstance().addFloatBall(activity);
        menu = tap(ball());
        assertTrue(windowViews().contains(menu));
    }

    /**
     * The dialog appears only after a server answer on another thread, so this waits until a new
     * dialog replaces the one shown before.
     */
    private AlertDialog openLogoutDialog() throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ZenvoNoPaySDK.getInstance().anfanLogout(activity, events);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static View find(AlertDialog dialog, String id) {
        // Ids are looked up by name; an unknown name gives id 0, and findViewById then returns
        // null.
        return dialog.findViewById(ResUtils.getViewId(dialog.getContext(), id));
    }

    @Test
    public void logoutDialogOffersLinkCloseAndLogout() throws Exception {
        login("alice", "secret");
        AlertDialog dialog = openLogoutDialog();
        assertEquals(sdkServer.logoutMsg, ((TextView) find(dialog, "tv_msg")).getText().toString());
        // The other button dismisses the dialog and opens the logout URL the server sent.
        find(dialog, "btn_other").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(sdkServer.logoutUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        dialog = openLogoutDialog();
        // Closing adds no event, so events still holds only the first login.
        find(dialog, "iv_close").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(events.size() == 1);

        dialog = openLogoutDialog();
        // OK logs out: the callback is told and the user's ucid is cleared.
        find(dialog, "btn_ok").performClick();
        assertEquals("logout", events.get(1));
        assertNull(ZenvoNoPaySDK.getUserInfo().getUcid());
    }

    @Test
    public void logoutDialogWithoutLinkHidesOther() throws Exception {
        // With an empty logout URL both the link button and iv_main are hidden.
        sdkServer.logoutUrl = "";
        AlertDialog dialog = openLogoutDialog();
        assertEquals(View.GONE, find(dialog, "btn_other").getVisibility());
        assertEquals(View.GONE, find(dialog, "iv_main").getVisibility());
    }
}
