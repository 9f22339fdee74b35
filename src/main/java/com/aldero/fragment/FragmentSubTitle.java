/*
 * Shows a game list for one sub-category key with its sub-title bar visible, and reports page
 * start and end to MobclickAgent under a name built from the key. The key travels in the arguments
 * bundle from newInstance to onCreate, which copies it into mKey. mKey is then used for the list
 * setup and the analytics calls.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldero.list.RankBasicSubTileList;
import com.aldero.manager.GameManager;
import com.umeng.analytics.MobclickAgent;

public class FragmentSubTitle extends Fragment {
    private String DEFAULT = "default value";
    private static final String KEY = "KEY";

    private String mKey;
    private RankBasicSubTileList mListView = null;
    private View view = null;
    private LinearLayout ll_subTitle;

    public static FragmentSubTitle newInstance(String key) {
        FragmentSubTitle f = new FragmentSubTitle();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, key);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mKey = bundle != null ? bundle.getString(KEY) : DEFAULT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list helper is created once per fragment instance and reused if the view is built
        // again.
        if (null == mListView) {
            mListView = new RankBasicSubTileList();
        }

        view = inflater.inflate(R.layout.rankbasic, container, false);

        ll_subTitle = (LinearLayout) view.findViewById(R.id.ll_subTitle);
        ll_subTitle.setVisibility(View.VISIBLE);

        // mKey must hold a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise; it also selects the game list fetched under MOSTNEW.
        mListView.initListView(getActivity(), view, 2131493125, GameManager.getIns().getGameList("MOSTNEW", mKey),
                Integer.valueOf(mKey), 1, R.id.ll_subTitle, R.id.v_topLine);

        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the list helper's registration when the fragment is destroyed, pairing with its
        // setup in onCreateView.
        mListView.unregister();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubTitleFragment-" + mKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SubTitleFragment-" + mKey);
    }
}
