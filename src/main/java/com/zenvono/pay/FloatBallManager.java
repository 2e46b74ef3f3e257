/*
 * Shows a draggable round button over a host Activity, with a two-item menu that pops out beside
 * it. attach builds the ball window and the menu view. onTouch moves the ball, turns a press
 * without real movement into onClick, and on release snaps the ball to the nearer edge and queues
 * message 0. handleMessage then tucks the ball two thirds off screen. onClick opens or closes the
 * menu, and the menu items open the service page or the welfare screen. The single instance keeps
 * the host activity, both window layouts and the menuOpened flag. ZenvoNoPaySDK.isAdd marks
 * whether the ball is attached, and gameLogout also resets menuOpened.
 */
package com.zenvono.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvono.pay.activity.AFWelfare;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.util.DensityUtils;
import com.zenvono.pay.util.Logger;
import com.zenvono.pay.util.ResUtils;

import java.util.List;

/**
 * 这和单例模式，，，，因为整个手机里面的 悬浮球只有一个~~~~~所以我们把它做成 单例~~~!
 *
 */
public final class FloatBallManager implements Handler.Callback, View.OnClickListener, View.OnTouchListener {

    private FloatBallManager() {

    }

    /**
     * Set to null by removeFloatBall; attach creates a new one.
     */
    private ImageView floatBall;
    /**
     * This view is in the window only while menuOpened is true. removeFloatBall sets it to null
     * when it removes an open menu, and attach inflates a new one.
     */
    private LinearLayout menuView;
    WindowManager windowManager;
    /**
     * The x and y values are the window position of the ball's top-left corner, because gravity is
     * LEFT|TOP. Drags, snaps and handleMessage change them.
     */
    WindowManager.LayoutParams ballLayoutParams;
    WindowManager.LayoutParams menuLayoutParams;

    static FloatBallManager instance;

    Activity activity;

    View centerView;// 用户信息 按钮的 View
    View giftView;// 礼品 按钮的 View

    /**
     * Creates the instance on first use; later attach and remove cycles reuse the same object and
     * overwrite its fields.
     */
    public static FloatBallManager getInstance() {
        if (instance == null)
            instance = new FloatBallManager();
        return instance;
    }

    /**
     * 屏幕 宽度
     */
    float screenWidth;
    /**
     * 屏幕 高度
     */
    float screenHeight;
    /**
     * 当前X轴的值
     */
    float currentX;
    /**
     * 当前Y值的值
     */
    float currentY;

    /**
     * 按下时候的X 本地坐标
     */
    private float localDownX;
    /**
     * 按下 时候的 Y 本地坐标
     */
    private float localDownY;


    /**
     * 是否是弹出菜单的 状态
     */
    public boolean menuOpened = false;

    /**
     * Fixed at ACTION_DOWN; lastRawX/lastRawY below follow the finger during moves, and ACTION_UP
     * compares the two to tell a tap from a drag.
     */
    private float rawDownX, rawDownY;

    /**
     * 悬浮球 左侧 的 背景
     */
    private int leftBgRes;

    /**
     * 悬浮球右侧的 背景
     */
    private int rightBgRes;

    /**
     * 可被处理的悬浮球操作，,, 用来处理悬浮球 隐藏和显示
     */
    private Handler handler;

    /**
     * Set on ACTION_DOWN and on each MOVE that runs while the menu is closed. It is set even when
     * the bounds check at 430 then rejects the move.
     */
    private float lastRawX;

    private float lastRawY;

    /**
     * Must run before any touch, click or message, because it creates the handler, window manager
     * and layouts those paths use. addFloatBall calls it only while isAdd is false.
     */
    public final void attach(Activity activity) {

        this.activity = activity;

        DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
        // Captured once here; every edge calculation later uses these values.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Handler(Callback) binds to the calling thread's looper, so the delayed message 0 reaches
        // handleMessage on that thread.
        handler = new Handler(this);

        floatBall = new ImageView(this.activity);
        floatBall.setImageResource(ResUtils.getDrawableId(this.activity, "anfan_ico_float_normal"));
        floatBall.setOnClickListener(this);
        floatBall.setOnTouchListener(this);

        windowManager = this.activity.getWindowManager();

        ballLayoutParams = new WindowManager.LayoutParams();
        ballLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        ballLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the game. LAYOUT_NO_LIMITS lets x go negative, so
        // the ball can sit partly off screen.
        ballLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        ballLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Example at density 3: the width is 150 px, and x = -150 / 3 * 2 = -100, so 50 px, one
        // third of the ball, shows at the left edge.
        ballLayoutParams.width = DensityUtils.dpToPx(this.activity, 50); // 宽50
        // 高度和宽度相等
        ballLayoutParams.height = ballLayoutParams.width;
        // x设置为负值的2/3
        ballLayoutParams.x = -ballLayoutParams.width / 3 * 2;
        // y设置为 屏幕高度的一半
        ballLayoutParams.y = (int) (screenHeight - ballLayoutParams.height) / 2;

        //---------------------------------------------------
        menuLayoutParams = new WindowManager.LayoutParams();
        menuLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        menuLayoutParams.windowAnimations = android.R.style.Animation_Translucent;
        menuLayoutParams.format = PixelFormat.RGBA_8888;
        menuLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        menuLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The menu's x and y set here are replaced in onClick before the menu is first added.
        menuLayoutParams.width = DensityUtils.dpToPx(this.activity, 130); // 宽130
        // 高度和悬浮球宽度相等
        menuLayoutParams.height = ballLayoutParams.width;
        // x在悬浮球初始位置基础上偏移150
        menuLayoutParams.x = -ballLayoutParams.width / 3 * 2 + 150;
        // y设置为 屏幕高度的一半
        menuLayoutParams.y = (int) (screenHeight - ballLayoutParams.height) / 2;

        //---------------------------------------------------

        menuView = (LinearLayout) View.inflate(this.activity, ResUtils.getLayoutId(this.activity, "anfan_float_menu"), null);
        // Both items belong to the inflated layout; arrangeMenu detaches them and re-adds them in
        // the order for each side.
        centerView = menuView.findViewById(ResUtils.getViewId(this.activity, "anfan_menu_center"));
        giftView = menuView.findViewById(ResUtils.getViewId(this.activity, "anfan_menu_gift"));

        leftBgRes = ResUtils.getDrawableId(this.activity, "af_float_bg_left");
        rightBgRes = ResUtils.getDrawableId(this.activity, "af_float_bg_right");

        // 根据悬浮球位置决定使用左侧还是右侧的bg
        if (ballLayoutParams.x < screenWidth / 2) {
            // x is negative at this point, so this branch is the one taken; arrangeMenu sets the
            // background again on every opening.
            menuView.setBackgroundResource(leftBgRes);
        } else {
            menuView.setBackgroundResource(rightBgRes);
        }

        centerView.setOnClickListener(this);
        giftView.setOnClickListener(this);

        try {
            // Only the ball is added here; the menu is added on a click. A failure is logged, and
            // addFloatBall still sets isAdd afterwards.
            windowManager.addView(floatBall, ballLayoutParams);
        } catch (Exception e) {
            Logger.error("FloatBallMgr", e);
        }


    }

    /**
     * 排列 整体菜单的 顺序
     */
    private void arrangeMenu(Side side) {
        // Re-adds the two items so the center item is always next to the ball: center then gift on
        // the left, gift then center on the right, in LinearLayout order.
        switch (side) {
            case left:// 整体菜单中心点 在 左侧，，，&& item从左侧---右侧，顺序为 单数 , 双数
                menuView.removeAllViews();
                menuView.setBackgroundResource(leftBgRes);
                menuView.addView(centerView);
                menuView.addView(giftView);

                break;
            case right:// 整体菜单中心点 在 右侧，，，&& item从左侧---右侧，顺序为 单数， 双数
                menuView.removeAllViews();
                menuView.setBackgroundResource(rightBgRes);
                menuView.addView(giftView);
                menuView.addView(centerView);

                break;

            default:
                break;
        }

    }

    public enum Side {
        left, right;
    }

    /**
     * Does nothing unless isAdd is set. It cancels a pending tuck, removes an open menu, and then
     * removes the ball.
     */
    public final void removeFloatBall() {
        if (ZenvoNoPaySDK.isAdd) {
            Logger.info("FloatBallMgr", "悬浮被移除");
            if (handler.hasMessages(0))
                handler.removeMessages(0);
            if (menuOpened && menuView != null) {
                windowManager.removeView(menuView);
                menuOpened = false;
                menuView = null;
            }

            if (floatBall != null) {
                try {
                    // isAdd is cleared before removeView, so it stays false even if removeView
                    // throws, and the next addFloatBall attaches again.
                    ZenvoNoPaySDK.isAdd = false;
                    windowManager.removeView(floatBall);
                    floatBall = null;
                } catch (Exception e) {
                    Logger.error("FloatBallMgr", e);
                }
            }

        }
    }

    /**
     * Returns true for every event, so a tap reaches onClick through the ACTION_UP check below.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        floatBall.setImageResource(ResUtils.getDrawableId(activity, "anfan_ico_float_press"));

        // 触摸时取消待执行的自动隐藏延时消息
        if (handler.hasMessages(0))
            handler.removeMessages(0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.info("FloatBallMgr", "----down---");
                floatBall.setImageResource(ResUtils.getDrawableId(activity, "anfan_ico_float_press"));

                // The finger's offset inside the ball. Subtracting it from the raw position keeps
                // the grabbed point under the finger.
                localDownX = event.getX();
                localDownY = event.getY();

                rawDownX = event.getRawX();
                rawDownY = event.getRawY();

                // Starting lastRaw at the down point makes a press with no MOVE compare as a tap.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                break;
            // While the menu is open, moves return before lastRaw changes. ACTION_UP then always
            // sees a tap, and onClick closes the menu.
            case MotionEvent.ACTION_MOVE:
                floatBall.setImageResource(ResUtils.getDrawableId(activity, "anfan_ico_float_press"));

                Logger.info("FloatBallMgr", "---move--");

                // 如果当前是放菜单状态，，
                if (menuOpened)
                    return true;

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Example: a finger at raw (400, 900) that grabbed the ball at (30, 20) inside it
                // puts the ball's corner at (370, 880).
                currentX = lastRawX - localDownX;
                currentY = lastRawY - localDownY;

                // Only the vertical range is limited here: a move is dropped when the ball would
                // pass the top or reach the bottom. Any x is allowed, because release snaps it.
                if (currentY < 0 || currentY >= screenHeight - ballLayoutParams.height)
                    break;

                Logger.info("FloatBallMgr", "curX--->" + currentX);
                Logger.info("FloatBallMgr", "curY--->" + currentY);

                ballLayoutParams.x = (int) currentX;
                ballLayoutParams.y = (int) currentY;

                windowManager.updateViewLayout(floatBall, ballLayoutParams);

                break;
            case MotionEvent.ACTION_UP:
                floatBall.setImageResource(ResUtils.getDrawableId(activity, "anfan_ico_float_normal"));

                Logger.info("FloatBallMgr", "触发事件---up");

                // 判断 有没有 发生 较大位移，，
                float slop = DensityUtils.dpToPx(activity, 5f);
                // A tap means both axes stayed within 5 dp of the down point. At density 2 that is
                // 10 px, so a down at (100, 500) and a last point of (106, 495) count as a tap.
                float xMin = lastRawX - slop;
                float xMax = lastRawX + slop;

                float yMin = lastRawY - slop;
                float yMax = lastRawY + slop;

                if (rawDownX >= xMin && rawDownX <= xMax && rawDownY >= yMin
                        && rawDownY <= yMax) {
                    // 如果没有发生较为明显的位移，，，则交由 onClick方法处理
                    onClick(floatBall);
                    // A tap skips the edge snap and the tuck timer; onClick decides what happens.
                    break;
                }

                // 处理"手指抬起"后 自动吸附 事件
                if (ballLayoutParams.x < screenWidth / 2) {
                    // Flush with the left edge; the right-hand branch uses screenWidth minus the
                    // measured ball width.
                    ballLayoutParams.x = 0;
                } else {
                    ballLayoutParams.x = (int) screenWidth
                            - floatBall.getWidth();
                }

                windowManager.updateViewLayout(floatBall, ballLayoutParams);

                if (handler.hasMessages(0))
                    handler.removeMessages(0);
                // Unless another touch or click cancels it, handleMessage tucks the ball 3000 ms
                // later.
                handler.sendEmptyMessageDelayed(0, 3000);
                break;
            default:
                break;
        }
        return true;

    }

    /**
     * 点击事件监听函数
     */
    @Override
    public final void onClick(View v) {
        // The ball toggles the menu; the two menu items launch screens.
        if (v == floatBall) {// 主事件
            /**
             * 一旦点击事件发生，，，，我们 就移除 handle所有待办事件，，
			 */
            if (handler.hasMessages(0))
                handler.removeMessages(0);

            // 如果 菜单 是 打开的，，则我们 就移除菜单
            if (menuOpened && menuView != null) {


                String activityName = this.activity.getClass().getSimpleName();
                Logger.debug("FloatBallMgr", "in isAppOnForeground() activityName is " + activityName);
                boolean isAppOnForeground = false;
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
                if (tasksInfo.size() > 0) {
                    String topactivityName = tasksInfo.get(0).topActivity.getClassName();
                    Logger.debug("FloatBallMgr", "topActivity is " + topactivityName);
                    if (activityName.equals(topactivityName)) {
                        isAppOnForeground = true;
                    }
                }

                if(!isAppOnForeground) {
                    this.activity.isFinishing();
                }

                // Closing removes the menu window and restarts the 3000 ms tuck timer. The ball
                // stays flush at the edge where opening placed it.
                windowManager.removeView(menuView);
                handler.sendEmptyMessageDelayed(0, 3000);

                menuOpened = !menuOpened;
            } else {
                Logger.info("FloatBallMgr", "弹菜单");

                // Opening first snaps the ball flush to the nearer edge, so the menu position
                // below is measured from that edge.
                if (ballLayoutParams.x < screenWidth / 2) {
                    ballLayoutParams.x = 0;

                    // These menu x values are replaced at 541 or 550 before addView.
                    menuLayoutParams.x = 0;
                } else {
                    ballLayoutParams.x = (int) screenWidth
                            - floatBall.getWidth();

                    menuLayoutParams.x = (int) screenWidth
                            - floatBall.getWidth();
                }

                windowManager.updateViewLayout(floatBall, ballLayoutParams);

                menuOpened = true;

                ScaleAnimation animation;
                // The ball is now at 0 or at screenWidth minus its width, so this test picks the
                // same side as the snap.
                if (ballLayoutParams.x < screenWidth / 2) {
                    // On the left, the menu starts 50 dp, one ball width, right of the ball and
                    // sits 15 dp higher. At density 2 that is x = 100 px and y = ball y - 30 px.
                    menuLayoutParams.x = ballLayoutParams.x
                            + DensityUtils.dpToPx(this.activity, 50);
                    menuLayoutParams.y = ballLayoutParams.y
                            - DensityUtils.dpToPx(this.activity, 15);
                    arrangeMenu(Side.left);
                    // Scales X from 0 to 1 with Y fixed, around the default pivot (0, 0), so the
                    // menu grows rightward out of the ball.
                    animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    arrangeMenu(Side.right);

                    // The right-side menu is 130 dp wide, so its right edge meets the ball's left
                    // edge.
                    menuLayoutParams.x = ballLayoutParams.x
                            - DensityUtils.dpToPx(this.activity, 130);
                    menuLayoutParams.y = ballLayoutParams.y
                            - DensityUtils.dpToPx(this.activity, 15);

                    // The pivot is at 100% of the parent's width and height, so the menu grows
                    // from its right side.
                    animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                            Animation.RELATIVE_TO_PARENT, 1f,
                            Animation.RELATIVE_TO_PARENT, 1f);
                }

                animation.setDuration(200);

                // The menu window is added on each opening and removed on each closing; menuOpened
                // keeps the two in step.
                windowManager.addView(menuView, menuLayoutParams);
                menuView.startAnimation(animation);
            }

        } else {
            Intent intent = new Intent();
            if (v == giftView) {
                // Uses the server's service URL once loaded, otherwise the default.
                intent.putExtra("url", AppConfig.getServiceUrl());
                intent.putExtra("title", "客服");
                intent.setClass(activity, WebActivity.class);
                activity.startActivity(intent);
            } else if (v == centerView) {
                // Starts as an empty UserInfo object rather than null, so this check fails only if
                // setUserInfo stored null.
                if (ZenvoNoPaySDK.getUserInfo() != null) {
                    intent.setClass(activity, AFWelfare.class);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * handle 会 回调该方法，，，， 用来用户 停止操作 delaytime 毫秒后 自动吸边功能~~~~~
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Tucks the ball using its measured width. Example with width 150 and screen 1080: left
        // gives -150 / 3 * 2 = -100, right gives 1080 - 50 = 1030, so one third stays visible
        // either way.
        if (ballLayoutParams.x < screenWidth / 2) {
            ballLayoutParams.x = -floatBall.getWidth() / 3 * 2;
        } else {
            ballLayoutParams.x = (int) screenWidth - floatBall.getWidth() / 3;
        }

        windowManager.updateViewLayout(floatBall, ballLayoutParams);

        floatBall.setImageResource(ResUtils.getDrawableId(activity, "anfan_ico_float_press"));

        // Returning true marks message 0 as handled.
        return true;
    }

}
