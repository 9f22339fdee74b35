/*
 * A ListView with a fixed banner header and a tap-to-load-more footer. The header holds a tip text
 * and an icon, and both views are added when any constructor runs init. Tapping the footer moves
 * it from idle to loading and calls the load-more listener. The host then reports the outcome
 * through onLoadMoreComplete or onLoadEnd, which redraws the footer. When scrolling stops, the
 * indexes of the visible data rows go to an adapter implementing BaseAdapterInterface, which is
 * then told to refresh, and item taps go to the subclass's dealPress together with the registered
 * item listener.
 */
package com.aldero.list;

import com.dradelin.shichang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.image.AsyncImageLoader;
import com.aldero.image.AsyncImageLoader.ImageCallback;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;

import java.util.ArrayList;

public abstract class BannerBasicListView extends ListView implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Header icon view, package-visible; setHeadViewIcon sets it both directly and from the image
     * loader's callback.
     */
    ImageView ivThematicIcon;

    private int mHeadContentHeight;
    private View mHeadView;
    private View mFootView;
    private View mLoadMoreView;
    private TextView mLoadMoreTextView;
    private View mLoadingView;

    private TextView tvThematicTips;

    /**
     * Footer state: 0 is idle with the label showing, 1 is loading with the spinner showing, and 2
     * means nothing more to load, with both hidden. Only state 0 lets clickMoreBtn start a load.
     */
    private int mLoadMoreState = 0;

    private IOnLoadMoreListener mLoadMoreListener;
    private IOnMyItemListener mItemListener = null;
    private IOnRefreshListener mOnRefreshListener;

    private AsyncImageLoader mImageLoader = null;
    /**
     * Holds the bitmap returned directly by the loader in setHeadViewIcon so recycleBitmap can
     * release it.
     */
    private Bitmap mBitMap = null;

    public BannerBasicListView(Context context) {
        super(context);
        init(context);
    }

    public BannerBasicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerBasicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // One loader per list instance, used only by setHeadViewIcon.
        mImageLoader = new AsyncImageLoader();
    }

    private void initHeadView(Context context) {
        mHeadView = LayoutInflater.from(context).inflate(
                R.layout.view_thematic_head, null);
        // A raw numeric id is used here; if no view in this layout has it, the field is null and
        // setHeadViewTips throws a NullPointerException.
        tvThematicTips = (TextView) mHeadView.findViewById(2131493371);
        ivThematicIcon = (ImageView) mHeadView
                .findViewById(R.id.ivThematicIcon);
        this.addHeaderView(mHeadView);
    }

    private void initLoadMoreView(Context context) {
        mFootView = LayoutInflater.from(context).inflate(
                R.layout.view_more_footer, null);

        mLoadMoreView = mFootView.findViewById(R.id.loadmore_view);
        mLoadMoreTextView = (TextView) mFootView
                .findViewById(R.id.loadmore_textview);
        mLoadingView = mFootView.findViewById(R.id.loadmore_loading_bar);
        // Footer taps arrive in onClick, which calls clickMoreBtn.
        mLoadMoreView.setOnClickListener(this);

        this.addFooterView(mFootView);

    }

    /**
     * Shows the footer pieces for the given state and always records the state. A value other than
     * 0, 1 or 2 changes no view, but it still blocks clickMoreBtn because it is not 0.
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
     * Starts a load only from idle. Switching to state 1 before calling the listener means a
     * second tap during the load is ignored until the host reports back.
     */
    public void clickMoreBtn() {
        if (mLoadMoreListener != null && mLoadMoreState == 0) {
            updateLoadMoreViewState(1);
            mLoadMoreListener.OnLoadMore();
        }
    }

    /**
     * Overwrites the state before the check, so a caller can force a load even after state 2.
     * clickMoreBtn(0) shows the spinner and calls OnLoadMore, while clickMoreBtn(2) only records 2
     * and leaves the views as they are.
     */
    public void clickMoreBtn(int nState) {
        mLoadMoreState = nState;
        if (mLoadMoreListener != null && mLoadMoreState == 0) {
            updateLoadMoreViewState(1);
            mLoadMoreListener.OnLoadMore();
        }
    }

    /**
     * Releases only the bitmap kept from the loader's direct return; a bitmap delivered later
     * through the callback is not stored, so it is not recycled here.
     */
    public void recycleBitmap() {
        if (mBitMap != null && !mBitMap.isRecycled()) {
            mBitMap.recycle();
            mBitMap = null;
        }
    }

    /**
     * A non-null bitmap from loadBitmap is shown at once and stretched with FIT_XY, while null
     * shows the placeholder drawable. The callback's imageLoaded sets whatever bitmap it gets
     * later but leaves the scale type unchanged, and load failures are ignored.
     */
    public void setHeadViewIcon(String strIconPath) {
        mBitMap = mImageLoader.loadBitmap(strIconPath, new ImageCallback() {

            @Override
            public void imageLoaded(Bitmap bitmap, String imageUrl) {
                ivThematicIcon.setImageBitmap(bitmap);

            }

            @Override
            public void imageLoadFailed(Bitmap bitmap, String imageUrl) {

            }
        });
        if (mBitMap != null) {
            ivThematicIcon.setImageBitmap(mBitMap);
            ivThematicIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ivThematicIcon.setImageResource(R.drawable.defoult_image_corner);
        }

    }

    /**
     * The null check is on the header, not on the tip view looked up inside it.
     */
    public void setHeadViewTips(String strTips) {
        if (mHeadView != null) {
            tvThematicTips.setText(strTips);
        }
    }

    public void setMyItemListener(IOnMyItemListener listener) {
        mItemListener = listener;
    }

    /**
     * Hides the header by shifting it up by mHeadContentHeight through negative top padding, then
     * resets the header state.
     */
    public void onRefreshComplete() {
        mHeadView.setPadding(0, mHeadContentHeight * -1, 0, 0);
        switchViewState(0);
    }

    public void setOnRefreshListener(IOnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * true means everything is loaded: state 2 leaves the footer blank and ignores taps. false
     * returns to idle, so the label shows and can be tapped again.
     */
    public void onLoadMoreComplete(boolean isCompelet) {

         if (isCompelet) {
              updateLoadMoreViewState(2);
         } else {
              updateLoadMoreViewState(0);
         }

    }

    /**
     * The host's code becomes the footer state as is; see updateLoadMoreViewState for values
     * outside 0 to 2.
     */
    public void onLoadEnd(int nResultCode) {
        updateLoadMoreViewState(nResultCode);
    }

    public void switchViewState(int state) {
    }

    /**
     * Detaches the footer from the list but keeps the field, so later state updates still reach
     * its views without error.
     */
    public void removeFootView() {
        if (mFootView != null) {
            removeFooterView(mFootView);
        }
    }

    public void removeHeadView() {
        if (mHeadView != null) {
            removeHeaderView(mHeadView);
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
        case R.id.loadmore_view:
            clickMoreBtn();
            break;

        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    /**
     * Acts only on reaching idle. It turns the visible range into data-row indexes by subtracting
     * the header count. With one header, first visible 0 and last visible 5, the loop runs from -1
     * to 4 and keeps 0 to 4, dropping the header's -1. The last visible position can be the
     * footer, whose index lies past the data rows.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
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

            // ListView wraps the adapter in a HeaderViewListAdapter once headers or footers exist,
            // so the real adapter is unwrapped first; an adapter of any other type receives
            // nothing.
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

        // Pull-to-refresh is not handled by this list; touches pass straight through
        if (mOnRefreshListener != null && getFirstVisiblePosition() == 0) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Positions count the header as row 0; dealPress decides how to map them to data rows.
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
