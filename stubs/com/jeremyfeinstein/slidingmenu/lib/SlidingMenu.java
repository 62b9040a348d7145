// Stand-in for the jfeinstein SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu),
// which no registry serves: a small working left menu. The activity's window content slides to the
// right by the menu width to show the menu behind it; with TOUCHMODE_MARGIN a drag from the left
// edge opens it, and a tap on the uncovered content closes it. Only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;

    /** Called when the menu starts to open. */
    public interface OnOpenListener {
        void onOpen();
    }

    private static final int ANIMATION_MS = 250;

    private final FrameLayout behind;
    private View content;
    private final int touchMargin;
    private final int touchSlop;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int mode = LEFT;
    private int behindWidth;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private float behindScrollScale;
    private boolean menuShowing;
    private OnOpenListener onOpenListener;
    private float downX;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        // Stored only; the menu always opens from the left, while the library also supports
        // right-hand menus.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        behind.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
    }

    public void setFadeDegree(float degree) {
        // Stored but never read, so the menu does not fade as the library's menu does while the
        // content slides.
        this.fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        // Stored but never read, so the menu stays still instead of scrolling by this fraction of
        // the content's movement, as it does in the library.
        this.behindScrollScale = scale;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.onOpenListener = listener;
    }

    /** Moves the activity's window content into this menu (SLIDING_WINDOW). */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the whole window content always slides, as with
        // SLIDING_WINDOW; the library's SLIDING_CONTENT would leave the action bar in place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = decorChild;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public View getContent() {
        return content;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        if (!menuShowing && onOpenListener != null) onOpenListener.onOpen();
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        slideTo(behindWidth, animate);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideTo(0, animate);
    }

    public void toggle(boolean animate) {
        if (menuShowing) showContent(animate);
        else showMenu(animate);
    }

    private void slideTo(int x, boolean animate) {
        if (content == null) return;
        content.animate().cancel();
        Runnable done = () -> {
            if (!menuShowing) behind.setVisibility(View.INVISIBLE);
            invalidate();
        };
        if (animate) {
            content.animate().translationX(x).setDuration(ANIMATION_MS).withEndAction(done).start();
        } else {
            content.setTranslationX(x);
            done.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        }
        // with the menu open, touches on the uncovered content close it
        if (menuShowing) return ev.getX() >= behindWidth;
        if (touchModeAbove != TOUCHMODE_MARGIN || downX > touchMargin) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop) dragging = true;
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) return menuShowing || (touchModeAbove == TOUCHMODE_MARGIN && downX <= touchMargin);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (menuShowing) showContent(true);
            else if (dragging || ev.getX() - downX > touchSlop) showMenu(true);
            dragging = false;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (content != null && shadowDrawable != null && content.getTranslationX() > 0) {
            int right = (int) content.getTranslationX();
            shadowDrawable.setBounds(right - shadowWidth, 0, right, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
