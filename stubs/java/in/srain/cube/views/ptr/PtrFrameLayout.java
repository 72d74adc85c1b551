// Stand-in for ultra pull-to-refresh (in.srain.cube.views.ptr.PtrFrameLayout): pull down at the top refreshes, pull up at the bottom loads more.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content view (its first child). A vertical drag that the handler's check allows moves
 * the content by half the finger's distance; released past PULL_THRESHOLD_DP of that offset, it
 * starts refresh (pulled down) or load more (pulled up). refreshComplete() ends either.
 */
public class PtrFrameLayout extends FrameLayout {

    public static final int PULL_THRESHOLD_DP = 40;

    private final int touchSlop;
    private final float threshold;
    private PtrDefaultHandler2 ptrHandler;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int direction;
    private boolean busy;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setPtrHandler(PtrDefaultHandler2 ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /** Ends the running refresh or load more, so a new pull can start one. */
    public void refreshComplete() {
        busy = false;
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startsPull(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction != 0 || startsPull(ev)) {
                    content.setTranslationY(direction > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (direction != 0) {
                    content.setTranslationY(0);
                    if (Math.abs(dy / 2) >= threshold && direction * dy > 0) {
                        busy = true;
                        if (direction > 0) {
                            ptrHandler.onRefreshBegin(this);
                        } else {
                            ptrHandler.onLoadMoreBegin(this);
                        }
                    }
                }
                direction = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (direction != 0) {
                    content.setTranslationY(0);
                }
                direction = 0;
                return true;
            default:
                return true;
        }
    }

    /** Tracks the gesture; true once a drag the handler allows has passed the touch slop. */
    private boolean startsPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            direction = 0;
            return false;
        }
        View content = getContentView();
        if (direction != 0 || ev.getActionMasked() != MotionEvent.ACTION_MOVE
                || busy || ptrHandler == null || content == null) {
            return direction != 0;
        }
        float dy = ev.getY() - downY;
        if (dy > touchSlop && ptrHandler.checkCanDoRefresh(this, content, null)) {
            direction = 1;
        } else if (dy < -touchSlop && ptrHandler.checkCanDoLoadMore(this, content, null)) {
            direction = -1;
        }
        return direction != 0;
    }
}
