/**
 * Stand-in for the SmartRefreshLayout 1.0.x library (not served by any registry): the concrete
 * refresh layout that layouts declare as com.scwang.smartrefresh.layout.SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A vertical container of one child. Pulling the child down when it is at its top moves it down
 * and shows the header; releasing past the header height (60dp without a header) calls
 * onRefresh. Pulling up at the end, or scrolling the child to its end, calls onLoadmore.
 * finishRefresh / finishLoadmore move the child back. On API 23+ the child's
 * View.OnScrollChangeListener is taken (when attached) to notice that it reached its end.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Finger movement is halved, so the child moves slower than the finger. */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mHeader;
    private TextView mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private RefreshState mState = RefreshState.None;

    private int mTouchSlop;
    private int mDefaultTrigger;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullDown;
    /** True once the child has reached its end, until it leaves it again. */
    private boolean mAtEnd;

    private final Runnable mFinishRefresh = new Runnable() {
        @Override
        public void run() {
            if (mState == RefreshState.Refreshing) {
                setState(RefreshState.RefreshFinish);
                moveSpinner(0);
                setState(RefreshState.None);
            }
        }
    };

    private final Runnable mFinishLoadmore = new Runnable() {
        @Override
        public void run() {
            if (mState == RefreshState.Loading) {
                setState(RefreshState.LoadFinish);
                moveSpinner(0);
                setState(RefreshState.None);
            }
        }
    };

    /** Below API 23 the end of the child is watched through the window's scroll callback. */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkContentEnd();
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mDefaultTrigger = (int) (60 * density + 0.5f);

        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density + 0.5f);
        mFooter.setPadding(0, pad, 0, pad);
        mFooter.setText("上拉加载更多");
        mFooter.setVisibility(View.INVISIBLE);
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer was added before the inflated child; keep it drawn above the child.
        mFooter.bringToFront();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View content = getContent();
        if (Build.VERSION.SDK_INT >= 23) {
            if (content != null) {
                content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                        checkContentEnd();
                    }
                });
            }
        } else {
            getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        removeCallbacks(mFinishRefresh);
        removeCallbacks(mFinishLoadmore);
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        if (header != null) {
            View view = header.getView();
            view.setVisibility(View.INVISIBLE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(mFinishRefresh);
        postDelayed(mFinishRefresh, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        removeCallbacks(mFinishLoadmore);
        postDelayed(mFinishLoadmore, Math.max(0, delayed));
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (!mEnableLoadmore || mState != RefreshState.None) {
            return false;
        }
        startLoadmore();
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    // ------------------------------------------------------------------ touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isBusy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isBusy()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfNeeded(ev.getY());
                }
                if (mDragging) {
                    dragTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isBusy() {
        return mState == RefreshState.Refreshing || mState == RefreshState.Loading
                || mState == RefreshState.RefreshFinish || mState == RefreshState.LoadFinish;
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction the child can't scroll. */
    private void startDragIfNeeded(float y) {
        float dy = y - mDownY;
        View content = getContent();
        if (dy > mTouchSlop && (content == null || !content.canScrollVertically(-1))) {
            mPullDown = true;
            mDownY += mTouchSlop;
        } else if (dy < -mTouchSlop && mEnableLoadmore
                && (content == null || !content.canScrollVertically(1))) {
            mPullDown = false;
            mDownY -= mTouchSlop;
        } else {
            return;
        }
        mDragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void dragTo(float y) {
        float offset = (y - mDownY) * DRAG_RATE;
        if (mPullDown) {
            int trigger = refreshTrigger();
            offset = Math.max(0, Math.min(offset, trigger * 3));
            moveSpinner(offset);
            if (offset == 0) {
                setState(RefreshState.None);
            } else {
                setState(offset >= trigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        } else {
            int trigger = loadmoreTrigger();
            offset = Math.min(0, Math.max(offset, -trigger * 3));
            moveSpinner(offset);
            if (offset == 0) {
                setState(RefreshState.None);
            } else {
                setState(-offset >= trigger ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            moveSpinner(0);
            setState(RefreshState.None);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(mHeader != null ? mHeader.getView().getHeight() : 0);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        moveSpinner(-mFooter.getHeight());
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore(3000);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Starts a load-more when the child has just been scrolled to its end. */
    private void checkContentEnd() {
        View content = getContent();
        if (content == null) {
            return;
        }
        boolean atEnd = content.canScrollVertically(-1) && !content.canScrollVertically(1);
        if (!atEnd) {
            mAtEnd = false;
        } else if (!mAtEnd) {
            mAtEnd = true;
            if (mEnableLoadmore && mState == RefreshState.None && !mDragging
                    && mLoadmoreListener != null && isShown()) {
                startLoadmore();
            }
        }
    }

    /** The content child: the one child that is neither the header nor the footer. */
    private View getContent() {
        View headerView = mHeader != null ? mHeader.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mFooter && child != headerView) {
                return child;
            }
        }
        return null;
    }

    private int refreshTrigger() {
        int height = mHeader != null ? mHeader.getView().getHeight() : 0;
        return height > 0 ? height : mDefaultTrigger;
    }

    private int loadmoreTrigger() {
        int height = mFooter.getHeight();
        return height > 0 ? height : mDefaultTrigger;
    }

    /** Moves the child by offset (down when positive) and the header or footer with it. */
    private void moveSpinner(float offset) {
        // The child, header and footer jump straight to the offset in this stub, while the library
        // animates them back to rest when a refresh or load-more finishes.
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            View headerView = mHeader.getView();
            headerView.setTranslationY(offset - headerView.getHeight());
            headerView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        mFooter.setTranslationY(offset + mFooter.getHeight());
        mFooter.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setState(RefreshState state) {
        if (mState == state) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        switch (state) {
            case PullUpToLoad:
                mFooter.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                mFooter.setText("释放立即加载");
                break;
            case Loading:
                mFooter.setText("正在加载...");
                break;
            case LoadFinish:
                mFooter.setText("加载完成");
                break;
            default:
                break;
        }
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
    }
}
