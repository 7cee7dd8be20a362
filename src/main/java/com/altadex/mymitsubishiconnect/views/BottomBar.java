/*
 * Draws a custom bottom navigation bar: tab icons spread evenly between fixed margins, a line
 * across them, a red indicator under the selected tab, and an optional countdown ring and spin on
 * icons. setTabs or setBottomBarDemoMode fills the tabs list from a catalog keyed by id, then
 * measures the icons and lays out positions that onDraw and the click hit test both read. A touch
 * listener records each touch position and feeds a gesture detector. Clicks pick a tab, and
 * selectTab animates the indicator and notifies a weakly held listener. Flings become swipe
 * callbacks on that same listener.
 */
package com.altadex.mymitsubishiconnect.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.DrawableRes;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.tools.DLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BottomBar extends View {

    public static final float BAR_HEIGHT = Utility.dpToPx(80);
    /**
     * Tabs currently shown, from left to right. A position in this list is the index used by
     * selectedIndex, pendingTabIndex and the bits of tabFlagsMask.
     */
    private final ArrayList<TabItem> tabs = new ArrayList<>();
    /**
     * Time from elapsedRealtime of the last accepted selectTab call, read by canSelectTab.
     */
    private long lastSelectTime;
    private boolean demoMode;
    private boolean showFirstFlag;
    private boolean showSecondFlag;
    /**
     * Key of the last demo layout built, compared by isDemoUpdateNeeded.
     */
    private String demoKey = "";
    /**
     * Bit i set means tab i is drawn with matrixFor's rotate flag on, so that icon turns by angle.
     */
    private int tabFlagsMask = 0;
    private float touchX;
    private float touchY;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * Distance in pixels between neighbouring tab centers; it is zero when there is only one tab.
     */
    private float tabSpacing;
    /**
     * Starts at the smallest int so the first bitmap measured always sets it. measureIcons only
     * ever raises it, so it holds the widest normal icon of any tab measured since construction.
     */
    private int iconWidth = Integer.MIN_VALUE;
    private int iconHeight = Integer.MIN_VALUE;
    /**
     * Extra shifts of the indicator's left and right ends. selectTab sets both to the full
     * distance back to the old tab and animates them down to zero.
     */
    private float leftOffset = 0;
    private float rightOffset = 0;
    /**
     * Reused for each tab's center while drawing, so onDraw creates no Point.
     */
    private final Point centerPoint = new Point();
    /**
     * Scale of the selected icon, which selectTab animates from 1.5 down to 1.
     */
    private float selectedScale = 1.0f;
    private Paint linePaint;
    private Paint selectedIconPaint;
    private Paint inactiveIconPaint;
    private Paint indicatorPaint;
    private Paint ringPaint;
    private Paint circleFillPaint;
    /**
     * Catalog of every known tab, keyed by id. tabs takes its entries from here, so both
     * collections share the same TabItem objects.
     */
    private SparseArray<TabItem> tabItems;
    private ValueAnimator spinAnimator = null;
    private ValueAnimator progressAnimator = null;
    /**
     * Position of the tab that gets the countdown ring; -1 means no ring is drawn.
     */
    private int pendingTabIndex = -1;
    /**
     * Ring fraction set by progressAnimator: 1 is a full circle and 0 is none.
     */
    private float progress = 0f;
    /**
     * Rotation in degrees for icons whose flag bit is set, driven by spinAnimator.
     */
    private float angle = 0;
    private int selectedIndex;
    private GestureDetector gestureDetector;
    /**
     * Held weakly so the bar does not keep the listener reachable. It stays null until
     * setBottomBarClickListener is called.
     */
    private WeakReference<IBottomBarListener> listenerRef;

    public BottomBar(Context context) {
        super(context);
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initAnimators() {
        spinAnimator = new ValueAnimator();
        // Runs from 1 to 0 every 8 seconds and restarts forever, so angle falls from 360 to 0 at
        // 45 degrees per second.
        spinAnimator = ValueAnimator.ofFloat(1f, 0);
        spinAnimator.setDuration(8000);
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                angle = value * 360f;
                invalidate();
            }
        });
        progressAnimator = new ValueAnimator();
        // Counts from 1 down to 0 once over 30 seconds, shrinking the ring arc; its end listener
        // then reports the pending tab.
        progressAnimator = ValueAnimator.ofFloat(1f, 0);
        progressAnimator.setDuration(30000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                progress = value;
                invalidate();
            }
        });
        progressAnimator.addListener(new AnimatorEndListener());
    }

    /**
     * Creates the paints once. setLightTheme later changes the colour filter and ring colours on
     * these same objects.
     */
    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(128, 182, 128));
        linePaint.setStrokeWidth(2);
        selectedIconPaint = new Paint();
        inactiveIconPaint = new Paint();
        indicatorPaint = new Paint();
        indicatorPaint.setColor(Color.rgb(255, 0, 0));
        indicatorPaint.setStrokeWidth(5);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.RED);
        ringPaint.setStrokeWidth(4);

        // A stroked full circle that drawRing paints under the red arc as its track.
        circleFillPaint = new Paint();
        circleFillPaint.setStyle(Paint.Style.STROKE);
        circleFillPaint.setColor(Color.rgb(232, 232, 232));
        circleFillPaint.setStrokeWidth(4);
    }

    // Each tab id maps to its normal and selected icon.
    private void initTabs() {
        tabItems = new SparseArray<TabItem>();
        tabItems.put(1111, new TabItem(1111, R.drawable.show_home_bottom_icon_disabled_states, R.drawable.show_home_bottom_icon, getResources()));
        tabItems.put(2222, new TabItem(2222, R.drawable.show_home_bottom_icon_disabled_states_dot_png, R.drawable.show_home_account_bottom_icon, getResources()));
        tabItems.put(5555, new TabItem(5555, R.drawable.show_home_bottom_icon2, R.drawable.show_home_billing_bottom_icon, getResources()));
        tabItems.put(4444, new TabItem(4444, R.drawable.show_home_bottom_icon_2, R.drawable.show_home_rewards_bottom_icon, getResources()));
        tabItems.put(6666, new TabItem(6666, R.drawable.show_home_more_icon_disabled_states, R.drawable.show_home_more_icon_disabled_states_dot_png, getResources()));
        tabItems.put(7777, new TabItem(7777, R.drawable.garage, R.drawable.show_home_vehicle_icon, getResources()));
    }

    /**
     * Tabs are built first because their bitmaps are needed before any layout. The gesture
     * detector is created before the touch listener that feeds it.
     */
    private void initViews() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        initTabs();
        initPaints();
        initAnimators();
        setOnTouchListener(new TouchListener());
        setOnClickListener(new ClickListener());
    }

    private boolean isDemoUpdateNeeded(String newDemoKey) {
        // A rebuild is skipped only when demo tabs already exist for this same key. setTabs clears
        // demoMode, so the next demo call after it rebuilds.
        return tabs.isEmpty() || !demoMode || !(demoKey.equals(newDemoKey));
    }

    /**
     * This must build the list in the same order as setTabs, because only ids at equal positions
     * are compared. A different order would report a change on every call. showFirst does not
     * affect the list.
     */
    private boolean tabsChanged(boolean showFirst, boolean showSecond, boolean rawFlag, boolean sensorFlag, boolean moreFlag, boolean vehicleFlag) {
        boolean changed = false;
        ArrayList<TabItem> candidate = new ArrayList<>();
        candidate.add(tabItems.get(1111));
        if (vehicleFlag) {
            candidate.add(tabItems.get(7777));
        }

        if (rawFlag) {
            candidate.add(tabItems.get(4444));
        }
        if (sensorFlag) {
            candidate.add(tabItems.get(5555));
        }
        if (showSecond) {
            candidate.add(tabItems.get(2222));
        }

        if (moreFlag) {
            candidate.add(tabItems.get(6666));
        }
        // The candidate list always holds 1111, so with no tabs yet the sizes differ and the first
        // call always reports a change.
        if (candidate.size() != tabs.size()) {
            return true;
        }
        // Equal sizes can still differ by id. For example, [1111, 7777] against [1111, 4444]
        // differs at position 1.
        for (int i = 0; i < candidate.size(); i++) {
            TabItem current = tabs.get(i);
            TabItem newItem = candidate.get(i);
            if (current.id != newItem.id) {
                changed = true;
                break;
            }
        }
        return changed;
    }

    // Throttles tab changes to at most one per second.
    private boolean canSelectTab() {
        // Reads the monotonic elapsedRealtime clock. A call within 1000 ms of the last accepted
        // one is refused without updating the time, so repeated taps do not extend the wait.
        if (SystemClock.elapsedRealtime() - lastSelectTime < 1000) {
            return false;
        } else {
            // The time is stored here, before selectTab checks the index. An accepted call that
            // then finds index -1, or the current tab, still starts a new one-second window.
            lastSelectTime = SystemClock.elapsedRealtime();
        }
        return true;
    }

    private boolean hasTabs() {
        return !tabs.isEmpty();
    }

    private void layoutTabs() {
        int width = getWidth();
        // Centers run from a 20 dp margin plus half the widest icon to the mirror point on the
        // right; iconWidth / 2 is integer division. Example: width 1080, dpToPx(20) = 60 and
        // iconWidth 100 give startX 110 and endX 970, and three tabs give tabSpacing 430.
        startX = Utility.dpToPx(20) + iconWidth / 2;
        startY = 0;
        endX = width - Utility.dpToPx(20) - iconWidth / 2;
        endY = 0;
        tabSpacing = tabs.size() > 1 ? (endX - startX) / (tabs.size() - 1) : 0;
        // Clamps the selection when the list has shrunk: index 4 among five tabs becomes 2 among
        // three. Callers only run this with at least one tab.
        if (selectedIndex >= tabs.size()) {
            selectedIndex = tabs.size() - 1;
        }
    }

    private void measureIcons() {
        // Only normal bitmaps are measured. A selected bitmap is drawn at its own size but does
        // not take part in the layout.
        for (TabItem tab : tabs) {
            Bitmap bitmap = tab.getNormalBitmap();
            if (bitmap.getWidth() > iconWidth) {
                iconWidth = bitmap.getWidth();
            }
            if (bitmap.getHeight() > iconHeight) {
                iconHeight = bitmap.getHeight();
            }
        }
    }

    /**
     * Horizontal edges of a tab's icon box, which selectTab uses for the indicator ends.
     */
    private float tabLeftX(int index) {
        return startX + index * tabSpacing - iconWidth / 2f;
    }

    private float tabRightX(int index) {
        return startX + index * tabSpacing + iconWidth / 2f;
    }

    private void drawLine(Canvas canvas) {
        // The line at y 0 runs from the left edge of the first icon to the right edge of the last.
        canvas.drawLine(startX - iconWidth / 2, startY, endX + iconWidth / 2, endY, linePaint);
    }

    private void drawRing(Canvas canvas, Point center, float progress) {
        // The radius is the larger icon dimension, so the circle's diameter is twice that size and
        // encloses the icon.
        final float radius = Math.max(iconWidth, iconHeight);
        canvas.drawCircle(center.x, center.y, radius, circleFillPaint);
        float l = center.x - radius;
        float t = center.y - radius;
        float r = center.x + radius;
        float b = center.y + radius;
        // Starts at -90 degrees, the top, and sweeps clockwise by progress times 360. As progress
        // falls from 1 to 0, the arc's end retreats toward the top. useCenter false keeps it an
        // open arc.
        canvas.drawArc(l, t, r, b, -90, progress * 360f, false, ringPaint);
    }

    private void drawTabs(Canvas canvas) {
        int height = getHeight();
        // x is an int, so each x += tabSpacing truncates. With startX 110 and spacing 430.5, the
        // centers come out at 110, 540 and 970.
        int x = (int) startX;
        for (int i = 0; i < tabs.size(); i++) {
            centerPoint.set(x, height / 2);
            TabItem tab = tabs.get(i);
            boolean selected = i == selectedIndex;
            final float scale = i == selectedIndex ? selectedScale : 1;
            final Paint usedPaint = i == selectedIndex ? selectedIconPaint : inactiveIconPaint;
            // Bit i of tabFlagsMask turns on rotation in matrixFor. With mask 0b101, the first and
            // third icons spin.
            boolean showNotificationDot = ((tabFlagsMask & (1 << i)) != 0);
            drawTab(canvas, tab, selected, scale, centerPoint, showNotificationDot, usedPaint);
            if (pendingTabIndex == i) {
                // Drawn after the icon, so the ring lies on top of it.
                drawRing(canvas, centerPoint, progress);
            }

            x += tabSpacing;
        }
    }

    private void drawIndicator(Canvas canvas) {
        float position = startX + selectedIndex * tabSpacing;
        float offset = position - iconWidth / 2;
        // The indicator is one icon wide at the selected tab, drawn at y -1. leftOffset and
        // rightOffset pull each end back toward the previous tab while selectTab's animations run.
        canvas.drawLine(offset + leftOffset, -1, offset + iconWidth + rightOffset, -1, indicatorPaint);
    }

    private void drawTab(Canvas canvas, TabItem tab, boolean selected, float scale, Point center, boolean showDot, Paint iconPaint) {
        Bitmap bitmap;
        if (selected) {
            bitmap = tab.getSelectedBitmap();
        } else {
            bitmap = tab.getNormalBitmap();
        }
        // These three calls must run in this order. matrixFor maps sourceRect onto destRect, so
        // both must first describe the bitmap chosen for this frame.
        tab.setSourceSize(bitmap);
        tab.layoutAt(bitmap, scale, center);
        Matrix scaled = tab.matrixFor(angle, showDot);
        canvas.drawBitmap(bitmap, scaled, iconPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions depend on getWidth, so they are recomputed on every size change. Before any
        // tabs exist there is nothing to lay out.
        if (hasTabs()) {
            layoutTabs();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasTabs()) {
            return;
        }
        drawLine(canvas);
        drawIndicator(canvas);
        drawTabs(canvas);
    }

    /**
     * Returns true whatever the listener does, so the fling is always reported as handled.
     */
    public boolean handleSwipeDown() {
        if (listenerRef.get() != null) {
            listenerRef.get().onSwipeDown();
        }
        return true;
    }

    public boolean handleSwipeLeft() {
        if (listenerRef.get() != null) {
            listenerRef.get().onSwipeLeft();
        }
        return true;
    }

    public boolean handleSwipeRight() {
        if (listenerRef.get() != null) {
            listenerRef.get().onSwipeRight();
        }
        return true;
    }

    public boolean handleSwipeUp() {
        if (listenerRef.get() != null) {
            listenerRef.get().onSwipeUp();
        }
        return true;
    }

    /**
     * Changes only the index, with no invalidate or animation, so the change shows at the next
     * redraw.
     */
    public void resetSelection() {
        selectedIndex = 0;
    }

    public void selectPreviousTab(int tabId) {
        int index = indexOfTab(tabId);
        // The first tab has no previous tab, and an id not in the list has none either, so
        // nothing happens.
        if (index <= 0) {
            return;
        }
        // Goes through selectTab with fromUser true, so the one-second throttle and the animation
        // apply and the listener is told.
        selectTab(--index, true);
    }

    public void selectNextTab(int tabId) {
        int index = indexOfTab(tabId);
        if (index == tabs.size() - 1) {
            return;
        }
        // Like selectPreviousTab, this is throttled and animated and notifies the listener.
        selectTab(++index, true);
    }

    /**
     * Jumps straight to the tab with no throttle, animation or listener call. An id that is not in
     * the list falls back to the first tab.
     */
    public void selectTabById(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            if (tab.getId() == tabId) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
        selectedIndex = 0;
        invalidate();
    }

    public void setBottomBarClickListener(IBottomBarListener listener) {
        // Replaces any earlier listener. Only a weak reference is kept, so the caller must hold
        // the listener strongly.
        this.listenerRef = new WeakReference<>(listener);
    }

    public void setBottomBarDemoMode(String newDemoKey) {
        if (!isDemoUpdateNeeded(newDemoKey)) {
            return;
        }
        demoMode = true;
        demoKey = newDemoKey;

        // Demo mode always shows 1111, 4444 and 2222 in that order. selectedIndex is kept
        // unless it falls past the last tab.
        tabs.clear();
        tabs.add(tabItems.get(1111));
        tabs.add(tabItems.get(4444));
        tabs.add(tabItems.get(2222));
        measureIcons();
        layoutTabs();
        invalidate();
    }

    public void setLightTheme(boolean isLightTheme) {
        if (isLightTheme) {
            // SRC_IN keeps each inactive icon's alpha but paints it white; selected icons use
            // their own paint and stay untinted. There is no invalidate here, so the colours
            // change at the next draw.
            inactiveIconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            circleFillPaint.setColor(Color.rgb(24, 24, 24));
            ringPaint.setColor(Color.rgb(164, 164, 164));
        } else {
            inactiveIconPaint.setColorFilter(null);
            circleFillPaint.setColor(Color.rgb(232, 232, 232));
            ringPaint.setColor(Color.RED);
        }
    }

    public TabItem getSelectedTab() {
        // Requires at least one tab; layoutTabs keeps selectedIndex within range.
        return tabs.get(selectedIndex);
    }

    /**
     * After the ever-present 1111, the flags map to ids as showSixth 7777, showThird 4444,
     * showFourth 5555, showSecond 2222 and showFifth 6666. showFirst is only stored.
     */
    public void setTabs(boolean showFirst, boolean showSecond, boolean showThird, boolean showFourth, boolean showFifth, boolean showSixth) {
        if (!tabsChanged(showFirst, showSecond, showThird, showFourth, showFifth, showSixth)) {
            return;
        }
        // Leaving demo mode here makes the next setBottomBarDemoMode call rebuild.
        demoMode = false;
        showFirstFlag = showFirst;
        showSecondFlag = showSecond;

        tabs.clear();
        tabs.add(tabItems.get(1111));
        if (showSixth) {
            tabs.add(tabItems.get(7777));
        }

        if (showThird) {
            tabs.add(tabItems.get(4444));
        }
        if (showFourth) {
            tabs.add(tabItems.get(5555));
        }
        if (showSecond) {
            tabs.add(tabItems.get(2222));
        }
        if (showFifth) {
            tabs.add(tabItems.get(6666));
        }
        measureIcons();
        layoutTabs();
        invalidate();
    }

    /**
     * Linear search by id that returns -1 when the id is absent; selectTab then does nothing.
     */
    public int indexOfTab(int tabId) {
        int index = -1;
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            if (tab.getId() == tabId) {
                return i;
            }
        }
        return index;
    }

    public void selectTab(int index, boolean fromUser) {
        if (!canSelectTab()) {
            DLog.logInfo("BottomBar:", "Not allowed to change");
            return;
        }
        if (index == -1) {
            return;
        }
        if (index == selectedIndex) {
            return;
        }

        // The edges of the old and new icon boxes. Their differences become the indicator's
        // starting offsets, so it is first drawn still over the old tab.
        final float currentLeftX = tabLeftX(selectedIndex);
        final float currentRightX = tabRightX(selectedIndex);
        final float nextLeftX = tabLeftX(index);
        final float nextRightX = tabRightX(index);
        ValueAnimator leftInValueAnimator;
        ValueAnimator staggeredRightOutAnimator;

        if (index < selectedIndex) {
            // Moving left, both deltas equal (selectedIndex - index) * tabSpacing, so the
            // right-end update below can use leftDelta. Example: from 2 to 0 with spacing 430,
            // both are 860.
            final float leftDelta = currentLeftX - nextLeftX;
            final float rightDelta = currentRightX - nextRightX;
            leftOffset = leftDelta;
            rightOffset = rightDelta;
            leftInValueAnimator = new ValueAnimator();
            leftInValueAnimator = ValueAnimator.ofFloat(0, 1);
            leftInValueAnimator.setDuration(300);
            // The left end moves first over 300 ms, and the right end follows 150 ms later. The
            // indicator stretches toward the new tab, then shrinks onto it.
            leftInValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final float progress = animation.getAnimatedFraction();
                    leftOffset = leftDelta * (1 - progress);
                    invalidate();
                }
            });

            staggeredRightOutAnimator = new ValueAnimator();
            staggeredRightOutAnimator = ValueAnimator.ofFloat(0, 1);
            staggeredRightOutAnimator.setStartDelay(150);
            staggeredRightOutAnimator.setDuration(300);
            staggeredRightOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    rightOffset = leftDelta * (1 - progress);
                    // The scale eases from 1.5 to 1 along with the trailing end. During the 150 ms
                    // delay it keeps its previous value.
                    selectedScale = 1.5f - 0.5f * progress;
                    invalidate();
                }
            });
            // selectedIndex changes before either animator runs. Every frame then draws the new
            // icon as selected, and the listener sees the new tab.
            selectedIndex = index;

            // Only user actions notify the listener, and the call comes before the animation
            // starts.
            if (listenerRef != null && listenerRef.get() != null && fromUser) {
                listenerRef.get().onTabChanged(tabs.get(selectedIndex));
            }
            leftInValueAnimator.start();
            staggeredRightOutAnimator.start();

        } else if (index > selectedIndex) {
            // Moving right, the deltas are negative: from 0 to 2 with spacing 430 gives -860. Here
            // the right end leads and the left end trails, so the leading edge again moves first.
            final float leftDelta = currentLeftX - nextLeftX;
            final float rightDelta = currentRightX - nextRightX;
            leftOffset = leftDelta;
            rightOffset = rightDelta;
            leftInValueAnimator = new ValueAnimator();
            leftInValueAnimator = ValueAnimator.ofFloat(0, 1);
            leftInValueAnimator.setDuration(300);
            leftInValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final float progress = animation.getAnimatedFraction();
                    rightOffset = leftDelta * (1 - progress);
                    invalidate();
                }
            });

            staggeredRightOutAnimator = new ValueAnimator();
            staggeredRightOutAnimator = ValueAnimator.ofFloat(0, 1);
            staggeredRightOutAnimator.setStartDelay(150);
            staggeredRightOutAnimator.setDuration(300);
            staggeredRightOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    leftOffset = leftDelta * (1 - progress);
                    selectedScale = 1.5f - 0.5f * progress;
                    invalidate();
                }
            });
            selectedIndex = index;

            if (listenerRef != null && listenerRef.get() != null && fromUser) {
                listenerRef.get().onTabChanged(tabs.get(selectedIndex));
            }
            leftInValueAnimator.start();
            staggeredRightOutAnimator.start();
        }
    }

    /**
     * The swipe callbacks return a boolean that the handleSwipe methods ignore. onTabAnimated
     * receives the id of the tab whose countdown ring ended.
     */
    public interface IBottomBarListener {

        boolean onSwipeLeft();

        boolean onSwipeRight();

        boolean onSwipeUp();

        boolean onSwipeDown();

        void onTabChanged(TabItem newTabAfter);

        void onTabAnimated(int tabId);
    }

    /**
     * Holds both decoded bitmaps of one tab, plus rectangles and a matrix reused on every draw.
     * matrixFor returns this same matrix object, so it must be used before the next call.
     */
    public static class TabItem {
        private final int id;
        private final int normalResId;
        private final int selectedResId;
        private final Bitmap normalBitmap;
        private final Bitmap selectedBitmap;
        private final RectF sourceRect;
        private final RectF destRect;
        private final Matrix drawMatrix;

        public TabItem(int id, @DrawableRes int normalResId, @DrawableRes int selectedResId, Resources resources) {
            this.id = id;
            this.normalResId = normalResId;
            this.selectedResId = selectedResId;
            // Both drawables are decoded once, at construction, and stay in memory as long as the
            // catalog holds the item.
            normalBitmap = BitmapFactory.decodeResource(resources, normalResId);
            selectedBitmap = BitmapFactory.decodeResource(resources, selectedResId);
            sourceRect = new RectF();
            destRect = new RectF();
            drawMatrix = new Matrix();
        }

        public void layoutAt(Bitmap source, float scale, Point point) {
            int width = source.getWidth();
            int height = source.getHeight();
            // Width and height are ints, so scaling truncates. A 96 px icon at scale 1.5 becomes
            // 144, and its box starts 72 px left of the center.
            width *= scale;
            height *= scale;
            int left = point.x - width / 2;
            int top = point.y - height / 2;
            int right = left + width;
            int bottom = top + height;
            destRect.set(left, top, right, bottom);
        }

        public Matrix matrixFor(float angle, boolean rotate) {
            drawMatrix.reset();
            // CENTER keeps the aspect ratio and centers the bitmap in destRect; when the sizes are
            // equal this is only a translation.
            drawMatrix.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.CENTER);
            if (rotate) {
                // Rotating about the box center makes the icon turn in place.
                drawMatrix.postRotate(angle, destRect.centerX(), destRect.centerY());
            }
            return drawMatrix;
        }

        public void setSourceSize(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            sourceRect.set(0, 0, w, h);
        }

        public Bitmap getSelectedBitmap() {
            return selectedBitmap;
        }

        public Bitmap getNormalBitmap() {
            return normalBitmap;
        }

        public int getId() {
            return id;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Tab {
        }
    }

    /**
     * Runs when progressAnimator finishes. It pauses the spin, tells the listener which tab's
     * countdown ended, and clears pendingTabIndex so drawTabs stops drawing the ring.
     */
    private class AnimatorEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            spinAnimator.pause();
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTabAnimated(tabs.get(pendingTabIndex).getId());
            }
            pendingTabIndex = -1;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    private class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the touchX recorded by TouchListener, which Android calls before the view's
            // own touch handling that produces the click.
            int index = -1;
            for (int i = 0; i < tabs.size(); i++) {
                // The same box as tabLeftX, widened by 20 px on each side. The first tab whose
                // widened box contains touchX wins; a tap between boxes leaves -1, and selectTab
                // then does nothing.
                final int leftX = (int) (startX + i * tabSpacing - iconWidth / 2);
                final int rightX = leftX + iconWidth;
                if (touchX >= leftX - 20 && touchX <= rightX + 20) {
                    index = i;
                    break;
                }
            }
            selectTab(index, true);
        }
    }

    private class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The position is stored for every event, so the last one before a click, the finger
            // lift, is what onClick tests.
            touchX = event.getX();
            touchY = event.getY();
            return gestureDetector.onTouchEvent(event);
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dY;
            float dX;
            float distance;
            float velocity;
            boolean result = false;
            try {
                dY = e2.getY() - e1.getY();
                dX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, with ties going vertical. Each swipe
                // needs more than 100 px of travel and more than 100 px/s of speed. Example: dX
                // -150, dY 40 and velocityX -800 give a left swipe.
                if (Math.abs(dX) > Math.abs(dY)) {
                    distance = Math.abs(dX);
                    velocity = Math.abs(velocityX);
                    if (distance > 100 && velocity > 100) {
                        if (dX > 0) {
                            result = handleSwipeRight();
                        } else {
                            result = handleSwipeLeft();
                        }
                    }
                } else {
                    distance = Math.abs(dY);
                    if (distance > 100 && Math.abs(velocityY) > 100) {
                        if (dY > 0) {
                            result = handleSwipeDown();
                        } else {
                            result = handleSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the events is printed, and the fling is then
                // reported as unhandled.
                e.printStackTrace();
            }
            return result;
        }
    }
}
