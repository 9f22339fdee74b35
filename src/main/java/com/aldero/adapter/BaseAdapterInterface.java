package com.aldero.adapter;

import java.util.ArrayList;

/**
 * 接口定义层
 */
public interface BaseAdapterInterface {
  /**
   * 重置
   */
  public void reSetLoadArray();

  /**
   * 设置当前items，可以通过画面以及下载图像过程中的变量
   */
  public void setCanLoadImgArray(ArrayList array);

  /**
   * 数据设置
   */
  public void setDataList(ArrayList dataList);

  /**
   * 页脚状态设置
   */
  public void setState(CharSequence message);

  /**
   * 设置脚标信息
   */
  public void setState(boolean isLoading);

  /**
   * 设置显示字段信息
   */
  public void setState(boolean isLoading, boolean hasMore);

  /**
   * 通知更新信息
   */
  public void updateChange();
}
