/*
 * Binds each MarketComment in the inherited data list to a row view. A CommentViewHolder is stored
 * as the row's tag, so recycled rows skip the view lookups. Ratings are halved before display, and
 * the rating bar is hidden when the rating is zero.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.model.MarketComment;
import com.aldero.util.TextUtil;

import java.util.ArrayList;

/**
 * 
 * 模块说明：评论的适配器。
 */
public class CommentAdapter extends AbstractBaseAdapter {
  /**
   * 上下文
   */
  private Context mContext = null;

  /**
   * 构造函数
   */
  public CommentAdapter(Context context, Handler handler) {
    super(context, handler);
    // Keeps the plain Context for inflating rows.
    mContext = context;
  }

  /**
   * 得到数据的集合容器
   */
  public ArrayList getDataList() {
    return mDataList;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CommentViewHolder viewHolder = null;

    // A new row is inflated and its child views are cached in a holder. A recycled row gets its
    // holder back from the tag.
    if (convertView == null) {
      viewHolder = new CommentViewHolder(this);
      convertView = LayoutInflater.from(mContext).inflate(
          R.layout.app_comment_item, null);
      viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
      viewHolder.tv_content = (TextView) convertView
          .findViewById(R.id.contnet);
      viewHolder.tv_address = (TextView) convertView
          .findViewById(R.id.address);
      viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);
      viewHolder.rb_rating = (RatingBar) convertView
          .findViewById(R.id.rb_rating);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (CommentViewHolder) convertView.getTag();
    }
    // The data list must hold MarketComment objects, or this cast throws.
    MarketComment item = (MarketComment) getItem(position);
    viewHolder.tv_name.setText(item.getUserName());
    // 处理表情
    TextUtil.clearFormatExpression(mContext, item.getContent(),
        viewHolder.tv_content);
    viewHolder.tv_time.setText(item.getTime());
    // INVISIBLE keeps the bar's space, so rows with and without a rating stay aligned.
    if (item.getRating() == 0f) {
      viewHolder.rb_rating.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.rb_rating.setVisibility(View.VISIBLE);
    }
    // The stored rating is halved before display; for example, 7 is set as 3.5.
    viewHolder.rb_rating.setRating(item.getRating() / 2);

    return convertView;
  }
}
