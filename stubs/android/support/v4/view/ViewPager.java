/*
 * Stand-in for the support library's ViewPager, under the obfuscated names that the app calls: it
 * shows one page of its adapter at a time. a(int) shows a page and, when the page changed, tells
 * the listener's a(int); a(ViewPager.e) sets the listener. A horizontal drag or fling past the touch
 * slop moves to the next page (right to left) or the previous one (left to right); the pager takes
 * over a gesture only once it counts as such a swipe, so taps still reach the page's own views. As in
 * the library, pages are made at the first layout, and at once after it.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    /** The page change listener: a(int) page selected, a(int, float) scrolled, b(int) state. */
    public interface e {
        void a(int position);

        void a(int position, float offset);

        void b(int state);
    }

    private PagerAdapter adapter;
    private e listener;
    private int current;
    private int shown = -1;
    private Object shownItem;
    private boolean laidOut;
    private float downX;
    private float downY;
    private boolean swiping;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        populate();
    }

    public void a(e listener) {
        this.listener = listener;
    }

    /** Shows the page at this position. */
    public void a(int position) {
        boolean changed = position != current;
        current = position;
        populate();
        if (changed && listener != null) {
            listener.a(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        laidOut = true;
        populate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Follows a gesture: true once it counts as a horizontal swipe; at its end the page turns. */
    private boolean track(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                swiping = true;
            }
            if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP) {
                swiping = false;
                int target = dx < 0 ? current + 1 : current - 1;
                if (adapter != null && target >= 0 && target < adapter.getCount()) {
                    a(target);
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            swiping = false;
            break;
        }
        return swiping;
    }

    private void populate() {
        if (!laidOut || adapter == null || current == shown || current < 0 || current >= adapter.getCount()) {
            return;
        }
        if (shownItem != null) {
            adapter.destroyItem(this, shown, shownItem);
        }
        shownItem = adapter.instantiateItem(this, current);
        shown = current;
    }
}
