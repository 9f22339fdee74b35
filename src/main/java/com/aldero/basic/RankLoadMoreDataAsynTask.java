/*
 * Loads the next page of games for a RankBasicList and merges it into the owner's list.
 * doInBackground fills a fresh owner.tempList, using the adapter category to choose a ranking
 * fetch or a keyword search. onPostExecute then runs on the main thread: it removes duplicates,
 * updates hasMore and the footer, and refreshes the adapter. Clearing owner.mTask in onComplete
 * lets the next load start.
 */
package com.aldero.basic;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.model.Game;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;

class RankLoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
	boolean connectOk = false;

	@Override
	protected Void doInBackground(Void... params) {

		if (owner.tempList != null) {
			owner.tempList.clear();
			owner.tempList = null;
		}

		owner.tempList = new ArrayList();

		try {

			// Categories 1 and 6 pass the adapter's current count and the owner's type and sort; 5
			// searches by the owner's keyword; any other category leaves tempList empty.
			switch (owner.mAdapter.getCategory()) {
			case 1:
			case 6:
				connectOk = HttpTool.getGame(owner.tempList,
						owner.mAdapter.getCount(), owner.gameType, owner.iRankSex);
				break;
			case 5:
				HttpTool.searchGames(owner.tempList, owner.keyWord);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private void onComplete() {
		try {

			owner.mTask = null;
			// The list is hidden while the adapter data changes and shown again at the end, even
			// when no adapter exists.
			if (owner.mListView != null) {
				owner.mListView.setVisibility(View.GONE);
			}
			int newCount = 0;

			if (owner.mAdapter != null) {

				if (owner.mListView != null) {
					owner.mListView.onLoadMoreComplete(false);
				}
				if (owner.tempList != null && owner.tempList.size() > 0) {
					for (int i = 0; i < owner.tempList.size(); i++) {
						Game game = (Game) owner.tempList.get(i);
						// Games already in gameList are skipped, so a page made only of known
						// games counts as zero new and sets hasMore to false.
						if (!owner.gameList.contains(game)) {
							owner.gameList.add(game);
							newCount++;
						}
					}
				}

				if (newCount == 0) {
					owner.hasMore = false;
				}

				if (!owner.hasMore) {
					owner.mListView.removeFootView();
				}

				owner.mAdapter.setDataList(owner.gameList);
				owner.mAdapter.notifyDataSetChanged();

			}

			if (owner.mListView != null) {
				owner.mListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			switch (owner.mAdapter.getCategory()) {

			case 5:
				// Keyword search is a single page: the footer is removed in every case, and an
				// empty result passes a hint text to Util.markText.
				onComplete();
				if (owner.tempList.size() == 0) {
					Util.markText(owner.context, "换个关键词试试");
				}
				owner.mListView.removeFootView();
				break;
			case 1:
				onComplete();
				break;
			default:

				onComplete();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	RankLoadMoreDataAsynTask(RankBasicList o) {
		owner = o;
	}

	final RankBasicList owner;
}
