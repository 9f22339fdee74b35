package com.aldero.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 
 * 模块说明：评论的数据显示。
 */
class CommentViewHolder {
  final CommentAdapter adapter;

  /** 地址 */
  TextView tv_address;

  /** 评分条 */
  RatingBar rb_rating;

  /** 时间说明 */
  TextView tv_time;

  /** 评论内容 */
  TextView tv_content;

  /** 名字说明 */
  TextView tv_name;

  /**
   * Description: 构造器
   * 
   * @param adapter
   *          适配器
   */
  CommentViewHolder(CommentAdapter adapter) {
    this.adapter = adapter;
  }
}
