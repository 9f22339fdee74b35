/*
 * Binds a list of Game objects to grid cells, each with an icon, a name and, during a download, a
 * progress bar and a cover over the icon. With hasMore set, getCount adds one blank cell after the
 * data. getView first resets the progress bar and update dot, then picks an icon source and
 * applies the download state. When showState is on, it also colors the name by game status.
 * refreshData swaps the list and notifies observers, while setDataList swaps it without notifying.
 */
package com.aldero.flowrate.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.model.Game;
import com.aldero.viewholder.GrHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CustomGridViewAdapter extends BaseAdapter {

    private ArrayList data = null;
    private Context mContext = null;
    private FinalBitmap finalBitmap = null;
    private GrHolder viewHolder = null;
    /**
     * When true, getView colors the name by game status. The three-argument constructor sets it
     * from its argument, and setShowState can change it later.
     */
    private boolean showState = false;
    /**
     * Set only by the four-argument constructor; it adds the trailing blank cell that getCount
     * counts.
     */
    private boolean more = false;

    public CustomGridViewAdapter(Context context, ArrayList list, boolean showGameState) {
        mContext = context;
        showState = showGameState;
        finalBitmap = FinalBitmap.create(mContext);
        data = list;
    }

    public CustomGridViewAdapter(Context context, ArrayList list, boolean showGameState,
            boolean hasMore) {
        mContext = context;
        showState = showGameState;
        more = hasMore;
        finalBitmap = FinalBitmap.create(mContext);
        data = list;
    }

    /**
     * Example: five games with more set give six cells, and position 5 is the blank one. A null or
     * empty list gives zero cells even with more set.
     */
    public int getCount() {
        int count = 0;
        if (data != null && data.size() > 0) {
            count = data.size();
            if (more) {
                count++;
            }
        }
        return count;
    }

    public ArrayList getDataList() {
        return data;
    }

    /**
     * Gets the data item associated with the specified position in the data set.
     */
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Get a view that displays the data at the specified position in the data set.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.activity_item, null);
            viewHolder = new GrHolder();
            viewHolder.progress = (ProgressBar)convertView.findViewById(R.id.down_progress_bar);
            viewHolder.iconImageView = (ImageView)convertView.findViewById(R.id.dock_gameicon);
            viewHolder.gamenameTextView = (TextView)convertView.findViewById(R.id.dock_gamename);
            viewHolder.iconImageCover = (ImageView)convertView.findViewById(R.id.dock_gameicon_bg);
            viewHolder.updateDot = (ImageView)convertView.findViewById(R.id.dock_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GrHolder)convertView.getTag();
        }
        // Holders are reused as cells scroll, so index is rewritten on every bind to the position
        // the holder now shows.
        viewHolder.index = position;
        // Hidden up front so a recycled cell does not keep these from its previous game; the
        // download states below turn the bar back on where needed.
        viewHolder.progress.setVisibility(View.GONE);
        viewHolder.updateDot.setVisibility(View.GONE);
        // The extra cell counted by more has no game behind it and is shown blank.
        if (position >= data.size()) {
            viewHolder.gamenameTextView.setText("");
            viewHolder.iconImageCover.setVisibility(View.GONE);
            viewHolder.iconImageView
                    .setImageDrawable(mContext.getResources().getDrawable(R.drawable.game_icon_default));
            return convertView;
        }
        Game dc = (Game)data.get(position);
        viewHolder.gamenameTextView.setText(dc.getGameName());

        // 如果是自带的程序
        if (null != dc.getAppInfo().getAppIcon()) {
            viewHolder.iconImageView.setImageDrawable(dc.getAppInfo().getAppIcon());
        } else if (null != dc.getIconUrl() && !dc.getIconUrl().equals("")) { // 从网络上下载图标
            // Loads the URL into the view through the FinalBitmap instance created in the constructor.
            finalBitmap.display(viewHolder.iconImageView, dc.getIconUrl());
        } else { // 图标未下载完成时 使用默认图标
            viewHolder.iconImageView
                    .setImageDrawable(mContext.getResources().getDrawable(R.drawable.game_icon_default));
        }

        // States 1 and 2 show the bar at getProgressIndex, cover the icon and replace the name
        // with a status label. State 3 restores the name and hides the cover. Any other value
        // leaves the cover as the recycled view last had it.
        if (dc.getDownState() == 2) { // 暂停状态
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.progress.setProgress(dc.getProgressIndex());
            viewHolder.gamenameTextView.setText("暂停");
            viewHolder.iconImageCover.setVisibility(View.VISIBLE);
        } else if (dc.getDownState() == 1) { // 下载中状态
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.progress.setProgress(dc.getProgressIndex());
            viewHolder.gamenameTextView.setText("下载中..");
            viewHolder.iconImageCover.setVisibility(View.VISIBLE);
        } else if (dc.getDownState() == 3) {
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.gamenameTextView.setText(dc.getGameName());
            viewHolder.iconImageCover.setVisibility(View.GONE);
        }

        // Statuses 1 and 2 share one color and every other status gets the default color. When
        // showState is false the color is not touched, so a reused cell keeps its last color.
        if (showState) {
            if (dc.getGameStatus() == 2) {
                viewHolder.gamenameTextView.setTextColor(mContext.getResources().getColor(
                        R.color.font_style));
            } else if (dc.getGameStatus() == 1) {
                viewHolder.gamenameTextView.setTextColor(mContext.getResources().getColor(
                        R.color.font_style));
            } else {
                viewHolder.gamenameTextView.setTextColor(mContext.getResources().getColor(
                        R.color.font_soseedbar_default));
            }
        }

        return convertView;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the grid asks again for
     * getCount and getView.
     */
    public void refreshData(ArrayList date2) {
        this.data = date2;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference. The grid shows the new list once notifyDataSetChanged or
     * refreshData runs.
     */
    public void setDataList(ArrayList list) {

        data = list;

    }

    public void setShowState(boolean state) {
        showState = state;
    }

}
