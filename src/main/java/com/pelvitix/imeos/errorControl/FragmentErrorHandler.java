/*
 * Shows an error page in place of a fragment whose request failed, and drives retries of that same
 * request. onError swaps the fragment's container over to the error page and puts that change on
 * the back stack. onRetry re-sends the stored request and then either resets the error page or
 * calls onRetrySuccess, which backs out of the error page and hands the response to the fragment.
 * onStopTrying sets the stopped flag and backs out twice. The other calls use the error page's
 * activity, so onError must have shown the page first.
 */
package com.pelvitix.imeos.errorControl;

import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.pelvitix.imeos.activity.error.ErrorFragment;
import com.pelvitix.imeos.network.HttpClient;
import com.pelvitix.imeos.base.BaseFragment;
import com.pelvitix.imeos.ui.FragmentLifecycleListener;
import com.pelvitix.imeos.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 页面请求某个服务器接口，如果出错会出现一些错误界面，这个类负责处理这些界面的逻辑
 */

public class FragmentErrorHandler implements ErrorHandler<Response> {
    ErrorFragment errorFragment;

    //请求出错的fragment
    BaseFragment fragment;

    //请求
    Request request;

    //是否已经终止，如果true，就不对请求结果做任何操作
    boolean stopped;

    public FragmentErrorHandler(BaseFragment fragment, Request request) {
        stopped = false;
        this.fragment = fragment;
        this.request = request;
        errorFragment = ErrorFragment.newInstance(this);
        errorFragment.addLifecycleListener(new FragmentLifecycleListener() {
            @Override
            public void onDestroy() {}

            @Override
            public void onVisibleStateChange(boolean visible) {}
        });
    }

    /**
     * 请求出错时调用
     * @param errorCode 错误代号
     */
    @Override
    public void onError(int errorCode) {
        // The error page replaces whatever sits in the container that holds this fragment's view,
        // so the fragment must have a view attached to a parent ViewGroup that has an id.
        FragmentTransaction transaction =fragment.getFragmentManager().beginTransaction();
        Logger.d("last fragment getId :"+fragment.getId());
        int id = ((ViewGroup)fragment.getView().getParent()).getId();
        Logger.d("parent getid :"+id);
        transaction.replace(id, errorFragment);
        // Adding to the back stack lets one back press undo the replace and restore the original
        // fragment, which onRetrySuccess and onStopTrying rely on.
        transaction.addToBackStack("");
        transaction.commit();
    }

    /**
     * 重新尝试加载，本类通过请求是否成功(含HTTP状态)来决定调用{@link #onRetrySuccess(Response)}还是
     * {@link ErrorFragment#backToStart()}
     */
    @Override
    public void onRetry() {
        HttpClient.getInstance().requestInAsync(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After onStopTrying the error page field is null, so any result that arrives
                // later is dropped here.
                if(stopped) return;
                errorFragment.backToStart();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(stopped) return;
                // An error status is a failed retry too: the error page stays.
                if (!response.isSuccessful()) {
                    errorFragment.backToStart();
                    return;
                }
                onRetrySuccess(response);
            }
        });
    }

    /**
     * 重新尝试加载成功(即请求成功后调用)<br>
     * 该方法会移除可能存在的错误fragment，然后调用fragment的onRetrySuccess()
     *
     * @param result
     */
    @Override
    public void onRetrySuccess(Response result) {
        // The back press pops the error page entry first, so the fragment is shown again before it
        // gets the response.
        errorFragment.getActivity().onBackPressed();
        fragment.onRetrySuccess(result);
        //一定要置空
        errorFragment =null;
        fragment=null;
    }

    @Override
    public void onStopTrying() {
        stopped = true;
        // The first back press undoes the error page's replace, and the second backs out of the
        // original page as well.
        errorFragment.getActivity().onBackPressed();
        errorFragment.getActivity().onBackPressed();
        //一定要置空
        errorFragment =null;
        fragment=null;
    }

}
