/*
 * Lists games whose updates the user has ignored, reusing the update row layout and
 * UpdateViewHolder but with a fixed "取消忽略" button. The progress bar, detail panel and header are
 * always hidden. The button calls cancel, which deletes the ignore record, moves the game from
 * GameManager's ignore list to its update list, and reloads this adapter from the ignore list.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameUpdateIgnoreDao;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.viewholder.UpdateViewHolder;

import java.util.ArrayList;

public class UpdateIgnoreAdapter extends AbstractBaseAdapter {

	public static final int TAG_UPDATE = 2;
	public static final int TAG_INSTALL = 3;
	public static final int TAG_INSTALL_PACKAGE = 4;
	
	private Context mContext = null;
	
	public UpdateIgnoreAdapter( Context context, Handler handler ) {
		super(context, handler);
		mContext = context;
	}
	
	@SuppressWarnings("rawtypes")
	public ArrayList getDataList(){
		return mDataList;
	}
	
	public View getView(final int position,  View view, ViewGroup parent) {
		final Game item = (Game) getItem(position);
		
		UpdateViewHolder holder;
		if(view == null) {
			LayoutInflater mInflater = LayoutInflater.from( mContext );
			view = mInflater.inflate( R.layout.item_game_update, null );
			holder = new UpdateViewHolder();
			holder.ll_catalog = (LinearLayout) view.findViewById(R.id.item_game_update_catalog_ll);
			holder.tv_catalog = (TextView) view.findViewById(R.id.item_game_update_catalog_tv);
			holder.iv_icon = (ImageView) view.findViewById(R.id.item_game_update_iv_icon);
			holder.tv_name = (TextView) view.findViewById(R.id.item_game_name_tv);
			holder.tv_tips = (TextView) view.findViewById(R.id.item_game_tips_tv);
			holder.btn_down = (Button) view.findViewById(R.id.item_game_down_btn);
			holder.tv_version = (TextView) view.findViewById(R.id.item_game_version_tv);
			holder.ll_loading=(LinearLayout) view.findViewById(R.id.item_game_update_loading_ll);
			holder.tv_progress=(TextView) view.findViewById(R.id.item_game_update_progress_tv);
			holder.pb_loading=(ProgressBar) view.findViewById(R.id.item_game_update_pb_loaing);
			holder.tv_newVersion = (TextView) view.findViewById(R.id.item_game_update_version_rt);
			holder.ll_detail = (LinearLayout) view.findViewById(R.id.item_game_update_detail_ll);
			holder.tv_open = (TextView) view.findViewById(R.id.item_game_update_detail_open_tv);
			holder.tv_detail = (TextView) view.findViewById(R.id.item_game_update_detail_introduce_tv);
			holder.tv_ignore = (TextView) view.findViewById(R.id.item_game_update_detail_ignore_tv);
			view.setTag(holder);
		} else {
			holder = (UpdateViewHolder) view.getTag();
		}

		try {
			holder.tv_name.setText(item.getGameName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a local icon is shown; there is no network fallback, so a recycled row keeps its
		// old image when the drawable is null.
		if(item.getAppInfo().getAppIcon() != null){
			holder.iv_icon.setImageDrawable(item.getAppInfo().getAppIcon());
		}
		
		holder.tv_version.setVisibility(View.INVISIBLE);
		holder.btn_down.setText("取消忽略");
		holder.tv_progress.setText(item.getVersionName());
		holder.tv_newVersion.setText(" - "+item.getNewVersionName());
		
		// Any non-zero down state shows the formatted byte size; state 0 shows the size field
		// followed by "MB".
		if(item.getDownState()!=0)
			holder.tv_tips.setText(GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
		else
			holder.tv_tips.setText(item.getGameSize()+"MB");
		
		holder.pb_loading.setVisibility(View.INVISIBLE);
		// Rows here never expand, and the header is hidden further down, so both are forced hidden
		// on every bind.
		holder.ll_detail.setVisibility(View.GONE);
		// Hides the size line when its text is exactly ".00B".
		if (".00B".equals(holder.tv_tips.getText())) {
			holder.tv_tips.setVisibility(View.GONE);
		}
		
		holder.btn_down.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				cancel( item );
			}
		});
		
		holder.ll_catalog.setVisibility(View.GONE);
		
		return view;
	}
	
	/**
	 * Order: delete the stored ignore entry by package name, move the game between GameManager's
	 * lists, drop it from this adapter's data, then reload from the manager's ignore list and
	 * redraw. If the game is not in a list, that list's remove simply returns false.
	 */
	final void cancel( Game game ){
		GameUpdateIgnoreDao.getDao(mContext).detele(game.getAppInfo().getPkgName());
		GameManager.getIns().getGameList("ignore_list",null).remove(game);
		GameManager.getIns().getGameList("update_list",null).add(game);
		mDataList.remove(game);
		setDataList(GameManager.getIns().getGameList("ignore_list",null));
		notifyDataSetChanged();
	}
	
	
	
}
