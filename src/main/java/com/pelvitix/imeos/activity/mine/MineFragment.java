/*
 * Builds the Mine tab's view from fragment_mine and makes the fragment itself the click listener
 * of its two rows. The update row starts a version check with false as the second argument. The
 * rate row opens an app market.
 */
package com.pelvitix.imeos.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.update.VersionChecker;
import com.pelvitix.imeos.base.BaseFragment;
import com.pelvitix.imeos.util.AppMarketLauncher;

/**
 * Mine tab: check for updates (with a toast when there is none) and rate the app in a market.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The arguments Bundle is set even though it is empty, so getArguments() returns a Bundle
     * rather than null.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        view.findViewById(R.id.tv_check_update).setOnClickListener(this);
        view.findViewById(R.id.tv_rate_app).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action. Both branches pass the hosting activity,
        // which getActivity() returns as null once the fragment is detached.
        switch (v.getId()) {
            case R.id.tv_check_update:
                VersionChecker.checkVersion(getActivity(), false);
                break;
            case R.id.tv_rate_app:
                AppMarketLauncher.launchAppMarket(getActivity());
                break;
        }
    }
}
