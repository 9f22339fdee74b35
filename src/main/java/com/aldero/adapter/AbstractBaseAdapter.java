/*
 * Base for paged list adapters. It keeps a copied data list and, while mHasMore is set, adds one
 * extra row at the end that shows a "load more" footer with a progress bar and a hint. Clicking
 * the footer switches it to the loading state and sends a message to the handler. setState changes
 * the footer text and flags, but getCount only reflects a new mHasMore once updateChange triggers
 * a refresh. Two position lists decide which rows may load images; subclasses supply getView.
 */
package com.aldero.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradelin.shichang.R;

import java.util.ArrayList;

/**
 * 适配器的实现类
 */
public abstract class AbstractBaseAdapter extends BaseAdapter implements
    BaseAdapterInterface {

  protected static final int ADAPTER_TYPE_TAILVIEW = 0;
  protected static final int ADAPTER_TYPE_NORMAL = 1;
  protected Activity mContext = null;
  protected ArrayList mDataList = null;
  protected LayoutInflater mInflater = null;
  protected Handler mHandler = null;
  protected boolean mIsLoading;
  protected boolean mHasMore;
  protected View m_vTail = null;
  protected ProgressBar m_pbLoading = null;
  protected TextView m_tvLoadingHint = null;

  protected ArrayList mCanLoadImgArray = new ArrayList();
  protected ArrayList mCanGetViewArray = new ArrayList();

  public AbstractBaseAdapter(Context context, Handler handler) {
    // The context must be an Activity, or this cast throws.
    mContext = (Activity) context;
    mHandler = handler;
    mInflater = LayoutInflater.from(context);
    m_vTail = mInflater.inflate(R.layout.act_item_loadmore, null);
    // 点击页脚加载更多
    m_vTail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Without a handler, clicks on the footer do nothing.
        if (mHandler != null) {
          setState(true);
          m_tvLoadingHint.setText(R.string.act_base_list_loading);
          // The footer is put into the loading state before the message is sent, so the progress
          // bar shows at once.
          mHandler.sendEmptyMessage(-999);
        }
      }
    });
    m_pbLoading = (ProgressBar) m_vTail.findViewById(R.id.progress);
    m_pbLoading.setVisibility(View.GONE);
    m_tvLoadingHint = (TextView) m_vTail.findViewById(R.id.message);
  }

  /**
   * A position may load images if it appears in either list. indexOf compares boxed Integers by
   * value and scans linearly.
   */
  public boolean canLoadImage(int position) {
    return mCanLoadImgArray.indexOf(Integer.valueOf(position)) != -1
        || mCanGetViewArray.indexOf(Integer.valueOf(position)) != -1;
  }

  @Override
  public int getCount() {
    if (mDataList == null)
      return 0;
    // The extra row is the footer, at index mDataList.size().
    if (mHasMore)
      return mDataList.size() + 1;
    else {
      return mDataList.size();
    }
  }

  @Override
  public Object getItem(int position) {
    if (mDataList == null) {
      return null;
    } else {
      // Positions past the data map to the last item. For example, with 5 items and more to load
      // the count is 6, and getItem(5) returns item 4.
      if (position >= mDataList.size() && position > 0) {
        return mDataList.get(mDataList.size() - 1);
      }
      return mDataList.get(position);
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == mDataList.size()) {
      return ADAPTER_TYPE_TAILVIEW;
    } else {
      return ADAPTER_TYPE_NORMAL;
    }
  }

  @Override
  public void reSetLoadArray() {
    if (mCanLoadImgArray == null) {
      mCanLoadImgArray = new ArrayList();
    } else {
      mCanLoadImgArray.clear();
    }
    if (mCanGetViewArray == null) {
      mCanGetViewArray = new ArrayList();
    } else {
      mCanGetViewArray.clear();
    }
  }

  /**
   * Marks positions 0 through 9 as allowed to load images, replacing any earlier set.
   */
  public void resetLoadedImg() {
    ArrayList tmp = new ArrayList();
    for (int j = 0; j < 10; ++j) {
      tmp.add(Integer.valueOf(j));
    }
    setCanLoadImgArray(tmp);
  }

  @Override
  public void setCanLoadImgArray(ArrayList array) {
    if (mCanLoadImgArray == null) {
      mCanLoadImgArray = new ArrayList();
    } else {
      mCanLoadImgArray.clear();
    }
    mCanLoadImgArray.addAll(array);
  }

  /**
   * Copies the items, so changes to the caller's list are not seen until the next call. null
   * leaves the list empty.
   */
  public void setDataList(ArrayList datalist) {
    if (mDataList == null) {
      mDataList = new ArrayList();
    } else {
      mDataList.clear();
    }
    if (datalist != null)
      mDataList.addAll(datalist);
  }

  @Override
  public void setState(CharSequence msg) {
    m_pbLoading.setVisibility(View.GONE);
    m_tvLoadingHint.setText(msg);
  }

  @Override
  public void setState(boolean isLoading) {
    mIsLoading = isLoading;
    if (mIsLoading) {
      m_pbLoading.setVisibility(View.VISIBLE);
      m_tvLoadingHint.setText(R.string.act_base_list_loading);
    } else {
      m_pbLoading.setVisibility(View.GONE);
      m_tvLoadingHint.setText(R.string.act_base_list_loadmore);
    }
  }

  /**
   * mHasMore is stored after the footer is updated; call updateChange so getCount picks it up.
   */
  @Override
  public void setState(boolean isLoading, boolean hasMore) {
    setState(isLoading);
    mHasMore = hasMore;
  }

  /**
   * 更新模块
   */
  public void updateChange() {
    notifyDataSetChanged();
  }
}
