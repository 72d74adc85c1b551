/*
 * Fragment that inflates the fragment_project_on layout and reports its lifecycle to the GrowingIO
 * analytics agent. newInstance is the intended way to create it and attaches an empty arguments
 * bundle. onHiddenChanged, onPause, onResume and setUserVisibleHint each call super first and then
 * forward the same event to VdsAgent, so visibility tracking follows the framework's own state
 * changes.
 */
package com.pelvitix.imeos.activity.submitProject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvitix.imeos.R;

@Instrumented
public class SubmitProjectFragment extends Fragment {

    //实例化
    public static SubmitProjectFragment newInstance() {
        Bundle args = new Bundle();
        SubmitProjectFragment fragment = new SubmitProjectFragment();
        // The empty Bundle means getArguments() returns a bundle rather than null, and later code
        // can add keys to it.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with no parent, so it comes back unattached and the fragment
        // machinery adds it to the container.
        return inflater.inflate(R.layout.fragment_project_on, null);
    }


    /**
     * GIO统计代码
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded after super so the agent sees the hidden state the fragment has already
        // applied.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
