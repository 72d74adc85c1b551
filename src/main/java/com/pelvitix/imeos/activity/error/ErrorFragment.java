/*
 * An error screen with a rocket loading view and a retry button. The ErrorHandler given to
 * newInstance goes through the argument Bundle as a Serializable and is read back in onCreateView.
 * A retry click starts the rocket animation and calls the handler's onRetry. backToStart lets the
 * owner reset the animation.
 */
package com.pelvitix.imeos.activity.error;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.base.BaseFragment;
import com.pelvitix.imeos.errorControl.ErrorHandler;
import com.pelvitix.imeos.ui.view.loading.RocketLoadingView;
import com.pelvitix.imeos.util.Logger;

import java.io.Serializable;

import okhttp3.Response;

/**
 * 错误页面使用的fragment
 */
public class ErrorFragment extends BaseFragment {

    private static final String TAG = "ErrorFragment";
    @BindView(R.id.view_loading_rocket)
    RocketLoadingView viewLoadingRocket;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    Unbinder unbinder;
    /**
     * Stays null when arguments are missing or hold something else; onViewClicked checks for null
     * before calling it.
     */
    ErrorHandler<String> mErrorHandler;

    private static String KEY_ERROR_HANDLER = "error_handler";
    public static ErrorFragment newInstance(ErrorHandler<Response> errorHandler) {
        Bundle args = new Bundle();
        ErrorFragment fragment = new ErrorFragment();
        // putSerializable requires the handler to be Serializable, so any ErrorHandler passed in
        // must meet that.
        args.putSerializable(KEY_ERROR_HANDLER, errorHandler);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 回到开始的状态
     */
    public void backToStart() {
        // Works only between onCreateView and onDestroyView, because unbind sets viewLoadingRocket
        // back to null.
        viewLoadingRocket.backToStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("loading error fragment");
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        // With no arguments, getArguments returns null and the NullPointerException is caught,
        // leaving mErrorHandler null.
        try {
            Bundle arguments = getArguments();
            Serializable errorHandler = arguments.getSerializable(KEY_ERROR_HANDLER);
            // The instanceof test also rejects null, so only an ErrorHandler is ever stored.
            if (errorHandler != null && errorHandler instanceof ErrorHandler) {
                mErrorHandler = (ErrorHandler) errorHandler;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views and removes the retry listener, so no clicks arrive after the view
        // is gone.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_retry)
    public void onViewClicked() {
        // The animation starts even when there is no handler to retry.
        viewLoadingRocket.loading();
        if (mErrorHandler != null) {
            mErrorHandler.onRetry();
        }
    }
}
