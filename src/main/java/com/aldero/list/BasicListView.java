/*
 * A list built on AutoScrollListView with pull-to-refresh in a header and load-more in a footer.
 * The header is measured once and hidden by negative top padding. When a refresh listener is set,
 * moves made while the top row is visible drag the header down at half the finger distance,
 * stepping it through states 0 to 3. A release past the header's full height calls OnRefresh, and
 * the host must then call onRefreshComplete to collapse it. The footer loads more on a tap, or
 * when scrolling stops with its row in view, and idle scrolling also passes the visible data-row
 * indexes to the adapter.
 */
package com.aldero.list;

import com.dradelin.shichang.R;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.customview.AutoScrollListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;

import java.util.ArrayList;
import java.util.Date;

public abstract class BasicListView extends AutoScrollListView implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ImageView mArrowImageView;
    private ProgressBar mHeadProgressBar;
    private TextView mRefreshTextview;
    private TextView mLastUpdateTextView;
    /**
     * Natural height of the header, from measureView; it is both the pull distance that arms a
     * refresh and the offset that hides the header.
     */
    private int mHeadContentHeight;
    private View mHeadView;
    private View mFootView;
    private View mLoadMoreView;
    private TextView mLoadMoreTextView;
    private View mLoadingView;

    /**
     * Turns the arrow from 0 to -180 degrees when the pull passes the threshold, and
     * reverseAnimation turns it back; both keep their end pose because fillAfter is set.
     */
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    /**
     * True while a drag that began with the first row at the top is being tracked; cleared on
     * release or cancel.
     */
    private boolean mIsRecord = false;
    /**
     * Y of the touch where tracking began; pull distance is measured from here.
     */
    private int mStartY = 0;
    /**
     * First visible position as last reported by onScroll, -1 until the first report; tracking
     * starts only when it is 0.
     */
    private int mFirstItemIndex = -1;
    private int mMoveY = 0;

    /**
     * Header state: 0 hidden, 1 pulled less than its height, 2 pulled past it and ready to refresh
     * on release, 3 refreshing. Moves are ignored in state 3.
     */
    private int mViewState = 0;
    /**
     * The header moves half as far as the finger: a 200 px drag gives 100 px.
     */
    private static final int RATIO = 2;
    /**
     * Set when the pull falls back from state 2 to 1, so switchViewState plays reverseAnimation
     * once.
     */
    private boolean mBack = false;

    private int mLoadMoreState = 0;

    private IOnLoadMoreListener mLoadMoreListener;
    private IOnMyItemListener mItemListener = null;
    private IOnRefreshListener mOnRefreshListener;

    public BasicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BasicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Header and footer are added here during construction, before any adapter can be set, which
     * ListView on older platform versions requires.
     */
    private void init(Context context) {

        initHeadView(context);
        initLoadMoreView(context);

        setOnScrollListener(this);

        setOnItemClickListener(this);
    }

    private void initHeadView(Context context) {
        mHeadView = LayoutInflater.from(context).inflate(
                R.layout.view_base_head, null);

        mArrowImageView = (ImageView) mHeadView
                .findViewById(R.id.base_head_arrowImageView);
        mArrowImageView.setMinimumWidth(60);
        mHeadProgressBar = (ProgressBar) mHeadView
                .findViewById(R.id.base_head_progressBar);
        mRefreshTextview = (TextView) mHeadView
                .findViewById(2131493371);
        mLastUpdateTextView = (TextView) mHeadView
                .findViewById(R.id.base_head_last_update_textview);

        // The header has not been laid out yet, so it is measured by hand to learn its height
        // before it is hidden.
        measureView(mHeadView);
        mHeadContentHeight = mHeadView.getMeasuredHeight();
        // A top padding of minus its own height pushes all content above the list's top edge; an
        // 80 px header gets padding -80.
        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
        mHeadView.invalidate();

        // Added as not selectable, so taps on the header do not become item clicks.
        this.addHeaderView(mHeadView, null, false);

        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }

    private void initLoadMoreView(Context context) {
        mFootView = LayoutInflater.from(context).inflate(
                R.layout.view_more_footer, null);

        mLoadMoreView = mFootView.findViewById(R.id.loadmore_view);
        mLoadMoreTextView = (TextView) mFootView
                .findViewById(R.id.loadmore_textview);
        mLoadingView = mFootView.findViewById(R.id.loadmore_loading_bar);
        mLoadMoreView.setOnClickListener(this);

        this.addFooterView(mFootView);

    }

    /**
     * Measures a view that has no parent yet, assuming full width and wrap-content height when it
     * has no layout params. The width comes from a zero, unspecified parent spec. A positive fixed
     * height is measured exactly, while wrap or match height is measured unspecified, which yields
     * the view's natural height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Shows the footer pieces for the state and always records it; values other than 0 to 2 change
     * no view but still block clickMoreBtn.
     */
    private void updateLoadMoreViewState(int nState) {

        switch (nState) {
        case 0:
            mLoadingView.setVisibility(View.GONE);
            mLoadMoreTextView.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setText("查看更多");
            break;
        case 1:
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadMoreTextView.setVisibility(View.GONE);

            break;
        case 2:
            mLoadingView.setVisibility(View.GONE);
            mLoadMoreTextView.setVisibility(View.GONE);
            break;

        default:
            break;
        }

        mLoadMoreState = nState;
    }

    /**
     * Loads only from idle; moving to state 1 first makes repeated taps or scroll-end triggers do
     * nothing until the host reports back.
     */
    public void clickMoreBtn() {
        if (mLoadMoreListener != null && mLoadMoreState == 0) {
            updateLoadMoreViewState(1);
            mLoadMoreListener.OnLoadMore();
        }
    }

    /**
     * The given state replaces the current one before the check, so clickMoreBtn(0) forces a load
     * even after state 2.
     */
    public void clickMoreBtn(int nState) {
        mLoadMoreState = nState;
        if (mLoadMoreListener != null && mLoadMoreState == 0) {
            updateLoadMoreViewState(1);
            mLoadMoreListener.OnLoadMore();
        }
    }

    public void setMyItemListener(IOnMyItemListener listener) {
        mItemListener = listener;
    }

    /**
     * Collapses the header back to hidden and shows the time of this update in the default
     * locale's format. It then returns the header to state 0, so new pulls are tracked again.
     */
    public void onRefreshComplete() {
        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
        mLastUpdateTextView.setVisibility(View.VISIBLE);
        mLastUpdateTextView.setText("最近更新:" + new Date().toLocaleString());
        switchViewState(0);
    }

    public void setOnRefreshListener(IOnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * true marks everything as loaded (state 2, blank footer); false returns to idle so more can
     * be requested.
     */
    public void onLoadMoreComplete(boolean isCompelet) {

        if (isCompelet) {
            updateLoadMoreViewState(2);
        } else {
            updateLoadMoreViewState(0);
        }

    }

    /**
     * The host's code becomes the footer state unchanged.
     */
    public void onLoadEnd(int nResultCode) {
        updateLoadMoreViewState(nResultCode);
    }

    /**
     * Updates the header widgets for the state and records it. An unknown state returns before
     * recording, so mViewState keeps its old value. State 0 only resets the arrow, leaving the
     * spinner and text as they were until the next pull sets them.
     */
    public void switchViewState(int state) {
        switch (state) {
        case 0:
            mArrowImageView.clearAnimation();
            mArrowImageView.setImageResource(R.drawable.arrow_down);
            break;
        case 1:
            mHeadProgressBar.setVisibility(View.GONE);
            mArrowImageView.setVisibility(View.VISIBLE);
            mRefreshTextview.setText("下拉可以刷新");
            mArrowImageView.clearAnimation();
            // The turn-back plays only when arriving from state 2; on entry from state 0 the arrow
            // just stays pointing down.
            if (mBack) {
                mBack = false;
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(reverseAnimation);
            }
            break;
        case 2:
            mHeadProgressBar.setVisibility(View.GONE);
            mArrowImageView.setVisibility(View.VISIBLE);
            mRefreshTextview.setText("松开获取更多");
            mArrowImageView.clearAnimation();
            mArrowImageView.startAnimation(animation);
            break;
        case 3:
            mHeadProgressBar.setVisibility(View.VISIBLE);
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.GONE);
            mRefreshTextview.setText("正在加载");
            break;
        default:
            return;
        }

        mViewState = state;
    }

    public void removeFootView() {
        if (mFootView != null) {
            removeFooterView(mFootView);
        }
    }

    /**
     * Stores positions for the pull and end-of-list checks; the counts include the header and
     * footer rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        mFirstItemIndex = firstVisibleItem;

        m_nLastItem = firstVisibleItem + visibleItemCount;
        m_totalItemCount = totalItemCount;

    }

    // 用于判断列表是否已滚动到末尾，到末尾时自动加载更多
    int m_nLastItem = 0;
    int m_totalItemCount = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list is at its end when the first visible position plus the visible count equals the
        // total. With first 10, 5 visible and 15 in total, 10 + 5 = 15, so clickMoreBtn runs, and
        // it still acts only in footer state 0. An empty list, with a total of 0, never triggers.
        if (m_totalItemCount > 0) {
            if (m_nLastItem == m_totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                this.clickMoreBtn();
            }
        }

        // Converts the visible positions to data indexes by subtracting the header count and
        // dropping negatives, then lets the adapter refresh.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            int nFirst = this.getFirstVisiblePosition()
                    - this.getHeaderViewsCount();
            int nLast = this.getLastVisiblePosition()
                    - this.getHeaderViewsCount();
            ArrayList<Integer> cantLoadIconArr = new ArrayList<Integer>();
            for (int i = nFirst; i <= nLast; i++) {
                if (i >= 0) {
                    cantLoadIconArr.add(i);
                }
            }
            // The adapter is unwrapped from HeaderViewListAdapter when headers or footers exist;
            // any other adapter type receives nothing.
            if (getAdapter() instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter hadap = (HeaderViewListAdapter) getAdapter();
                if (hadap.getWrappedAdapter() instanceof BaseAdapterInterface) {
                    ((BaseAdapterInterface) hadap.getWrappedAdapter())
                            .setCanLoadImgArray(cantLoadIconArr);
                    ((BaseAdapterInterface) hadap.getWrappedAdapter())
                            .updateChange();
                }
            } else if (getAdapter() instanceof BaseAdapterInterface) {
                ((BaseAdapterInterface) getAdapter())
                        .setCanLoadImgArray(cantLoadIconArr);
                ((BaseAdapterInterface) getAdapter()).updateChange();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Pull handling runs only when a refresh listener is set. Presses and moves count only
        // while the top row is visible; a release or cancel is always processed. The event always
        // goes on to ListView for normal scrolling.
        if (mOnRefreshListener != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doActionUp(event);
                break;
            case MotionEvent.ACTION_DOWN:
                if (getFirstVisiblePosition() == 0) {
                    doActionDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getFirstVisiblePosition() == 0) {
                    doActionMove(event);
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts tracking on a press only if onScroll last saw the top row and no drag is already
     * being tracked.
     */
    private void doActionDown(MotionEvent event) {
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) event.getY();
            mIsRecord = true;
        }
    }

    /**
     * A move can also start tracking, which covers drags that began lower down and scrolled the
     * list up to its top.
     */
    private void doActionMove(MotionEvent event) {
        mMoveY = (int) event.getY();

        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) event.getY();
            mIsRecord = true;
        }

        if (mIsRecord && mViewState != 3) {
            // With an 80 px header, a 100 px move gives 50, so the padding is -30 and the state is
            // 1. A 200 px move gives 100, which is above 80, so the state is 2 with padding 20.
            int tempValue = (mMoveY - mStartY) / RATIO;

            switch (mViewState) {
            case 0:

                // From hidden, only a downward pull, giving a positive value, reveals the header.
                if (tempValue > 0) {
                    mHeadView.setPadding(0, tempValue - mHeadContentHeight, 0,
                            0);
                    switchViewState(1);
                }

                break;
            case 1:
                mHeadView.setPadding(0, tempValue - mHeadContentHeight, 0, 0);

                // Dragging back above the start point returns to hidden, and passing the full
                // header height arms the refresh.
                if (tempValue < 0) {
                    switchViewState(0);
                } else if (tempValue > mHeadContentHeight) {
                    switchViewState(2);
                }

                break;
            case 2:
                mHeadView.setPadding(0, tempValue - mHeadContentHeight, 0, 0);

                if (tempValue < 0) {
                    switchViewState(0);
                } else if (tempValue >= 0 && tempValue <= mHeadContentHeight) {
                    mBack = true;
                    switchViewState(1);
                }

                break;
            }
        }
    }

    /**
     * Public, and called for both release and cancel. It clears tracking first. State 1 snaps the
     * header hidden, while state 2 pins it fully shown with padding 0, enters state 3 and calls
     * the refresh listener. States 0 and 3 change nothing.
     */
    public void doActionUp(MotionEvent event) {
        mIsRecord = false;
        mBack = false;

        if (mViewState != 3) {
            switch (mViewState) {
            case 0:

                break;
            case 1:
                mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
                switchViewState(0);
                break;
            case 2:
                mHeadView.setPadding(0, 0, 0, 0);
                switchViewState(3);
                onRefresh();
                break;

            }
        }
    }

    private void onRefresh() {
        // doActionUp is public, so this can run from outside onTouchEvent with no listener set.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.OnRefresh();
        }
    }

    /**
     * An IndexOutOfBoundsException thrown while drawing children is printed and dropped instead of
     * crashing; the rest of that frame's child drawing is skipped.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Footer taps start a load through the same check as the scroll-end trigger.
        case R.id.loadmore_view:
            clickMoreBtn();
            break;

        default:
            break;
        }
    }

    /**
     * Positions count the hidden pull header as row 0; dealPress maps them to data rows.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        dealPress(mItemListener, arg1, arg2, arg3);
    }

    /**
     * Implemented by subclasses; listener is null if setMyItemListener was never called.
     */
    abstract void dealPress(IOnMyItemListener listener, View v, int pos, long id);
}
