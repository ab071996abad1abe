/*
 * Stand-in for the support library's ViewPager, under the obfuscated names that the app calls: it
 * shows one page of its adapter at a time (no swiping). a(int) shows a page and, when the page
 * changed, tells the listener's a(int); a(ViewPager.e) sets the listener. As in the library, pages
 * are made at the first layout, and at once after it.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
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
