/*
 * Shows Game entries that have a newer version, with their size, new version name, name and a
 * remote icon. Each row's button starts the update download through ShopInstallManager. A count of
 * checked games is kept lazily: it is computed from the list only while it is zero, and
 * deleteCheckNum lowers it.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.down.ShopInstallManager;
import com.aldero.model.Game;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Util;
import com.aldero.viewholder.ShopUpdateViewHolder;

import net.tsz.afinal.FinalBitmap;

public class ShopUpdateAdapter extends AbstractBaseAdapter
{

	Context mContext = null;
	private int checkNum = 0;
	private FinalBitmap mFBmap;

	/**
	 * mHandler is inherited from AbstractBaseAdapter; FinalBitmap loads the remote icons into
	 * rows.
	 */
	public ShopUpdateAdapter(Context mc, Handler handler)
	{
		super(mc, handler);
		mHandler = handler;
		mContext = mc;
		mFBmap = FinalBitmap.create(mc);
	}

	public void deleteCheckNum()
	{
		checkNum--;
	}

	/**
	 * Recounts only when the stored value is exactly 0. Example: with three checked games the
	 * first call returns 3, and after one deleteCheckNum later calls return 2 without reading the
	 * list again. If no game is checked, every call recounts.
	 */
	public int getCheckNum()
	{
		if (checkNum == 0)
		{
			for (int i = 0; i < mDataList.size(); i++)
			{
				Game game = (Game) mDataList.get(i);
				if (game.isCheck()) 
				{
					checkNum++;
				}
			}
		}
		return checkNum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A fresh row and holder are built on every call and convertView is never reused, so no
		// state carries over between rows.
		View view = LayoutInflater.from(mContext).inflate(R.layout.shop_update_games_item, null);

		final ShopUpdateViewHolder holder = new ShopUpdateViewHolder();

		holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_storage = (TextView) view.findViewById(R.id.tv_storage);
		holder.btn_down = (Button) view.findViewById(R.id.btn_down);
		holder.rl_main = (RelativeLayout) view.findViewById(R.id.item_layout);
		holder.tv_version = (TextView) view.findViewById(R.id.tv_version);
		holder.tv_newversion = (TextView) view.findViewById(R.id.tv_newversion);
		view.setTag(holder);

		final Game game = (Game) getItem(position);
		// The game keeps a reference to this row's button.
		game.setItemShopUpdateView(holder.btn_down);
		// When the formatted size text is ".00B", the size view is hidden with INVISIBLE, which
		// keeps its space in the layout.
		if (!".00B".equals(GetFileSizeUtil.FormetFileSize(game.getGamesizelong())))
		{
			holder.tv_storage.setText(GetFileSizeUtil.FormetFileSize(game.getGamesizelong()));
		}
		else
		{
			holder.tv_storage.setVisibility(View.INVISIBLE);
		}
		holder.tv_version.setText("新版本:");
		holder.tv_newversion.setText(game.getNewVersionName());
		holder.tv_name.setText(game.getGameName());
		// The icon is fetched only for a non-empty URL and type "apk" or "game"; otherwise the
		// layout's own image stays.
		if (!(TextUtils.isEmpty(game.getIconUrl())))
		{
			if( game.getGameType().equals("apk") || game.getGameType().equals("game"))
			mFBmap.display(holder.iv_icon, game.getIconUrl());
		}
		

		holder.btn_down.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// For "apk" games, states 0 to 2 call goDown(true) and states 3 to 4 call
				// goDown(false). Other types use the no-argument goDown in both cases. Any other
				// state only shows a message. Each click builds a new ShopInstallManager with this
				// row's position.
				switch (game.getDownState())
				{
				case 0:
				case 1:
				case 2:
				{
					if (game.getGameType().equals("apk"))
					{
						new ShopInstallManager(mContext, game, position).goDown(true);
					}
					else
					{
						new ShopInstallManager(mContext, game, position).goDown();
					}
				}
					break;
				case 3:
				case 4:
				{
					if (game.getGameType().equals("apk"))
					{
						new ShopInstallManager(mContext, game, position).goDown(false);
					}
					else
					{
						new ShopInstallManager(mContext, game, position).goDown();
					}
				}
					break;
				default:
				{
					Util.markText(mContext, "文件已经下载,请到“资源管理”查看");

				}

				}
			}
		});
		return view;
	}

}
