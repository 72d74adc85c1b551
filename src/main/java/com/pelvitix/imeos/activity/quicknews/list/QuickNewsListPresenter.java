/*
 * Loads the quick-news feed from the "newsflashes" endpoint page by page and hands each result to
 * the view on the looper of the thread that built the presenter. refresh runs a one-shot stream.
 * loadMore builds a long-lived Flowable once, keeps its emitter, and pushes later page requests
 * into it. Both streams fetch and parse on the single pool, one request at a time. They throw
 * NetException with the server's message when the response has no "data" array, update currentPage
 * on success, and then call the view's callbacks followed by loadEnd. Every subscription goes into
 * disposables, and destroy disposes them all and drops the emitter.
 */
package com.pelvitix.imeos.activity.quicknews.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.QuickNewsBean;
import com.pelvitix.imeos.exception.NetException;
import com.pelvitix.imeos.network.ApiRequest;
import com.pelvitix.imeos.network.HttpClient;
import com.pelvitix.imeos.network.RequestFactory;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.ThreadPoolManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class QuickNewsListPresenter implements QuickNewsListContract.Presenter {

    Context context;

    /**
     * Its callbacks are always called on the handler's looper thread, never on the pool thread.
     */
    QuickNewsListContract.QuickNewsListView view;

    private static String networkErrorMessage = "获取网络数据失败";

    boolean isFirstLoad = true;

    /**
     * Index of the next page to fetch. It is advanced inside the network mapping step once a page
     * has arrived and been parsed, so a page that fails is asked for again.
     */
    int currentPage = 0;

    Handler handler;

    /**
     * Written by both streams on the pool thread and read in the error handlers, so showFailed
     * receives whichever request was built last.
     */
    Request lastRequest;

    /**
     * Non-null only while a load-more stream is alive; loadMore checks it to decide whether to
     * emit or to build a new stream.
     */
    private Emitter<Integer> emitter;

    /**
     * Entries are never removed, so destroy also disposes finished subscriptions, which has no
     * effect on them.
     */
    private List<Disposable> disposables = new ArrayList<>();

    public QuickNewsListPresenter(Context context, QuickNewsListContract.QuickNewsListView view) {
        this.view = view;
        this.context = context;
        // Registers with the view here, so the view has its presenter as soon as this object
        // exists.
        view.setPresenter(this);
        // Captures the calling thread's looper, so the constructor must run on a thread that has
        // one; results are delivered there.
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void start() {
        // Only the first call loads anything: it fetches page 0 through loadMore.
        if (isFirstLoad) {
            loadMore();
            isFirstLoad = false;
        }
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        for (Disposable disposable : disposables) {
            if (disposable != null) disposable.dispose();
        }
        // The load-more stream is gone with them, so the next loadMore builds a new one.
        emitter = null;
    }

    @Override
    public void refresh() {
        Logger.d("refresh data");
        // The mapping step below sets currentPage to 1 once the first page has arrived. The next
        // loadMore therefore asks for newsflashes?$skip=10 and continues after this first page; a
        // failed refresh leaves it as it was.
        // Each refresh is a new one-shot stream, independent of the load-more stream.
        addDisposable(
                Flowable.just(1)
                        .observeOn(ThreadPoolManager.getSinglePool().getScheduler())
                        .map(new Function<Integer, List<QuickNewsBean>>() {
                            @Override
                            public List<QuickNewsBean> apply(Integer integer) throws NetException, IOException {
                                RequestFactory requestFactory = new RequestFactory();
                                ApiRequest apiRequest = new ApiRequest();
                                apiRequest.setPath("newsflashes");
                                lastRequest = requestFactory.createRequest(apiRequest);
                                // Blocking call, which this step can make because it runs on the
                                // single pool, one page request at a time.
                                String rawResponse = HttpClient.getInstance().requestInSync(lastRequest).body().string();
                                // The cast fails for a response that is not a JSON object, and
                                // that error is reported with the generic message below.
                                JSONObject res = (JSONObject) JSONObject.parse(rawResponse);
                                JSONArray data = res.getJSONArray("data");
                                if (data == null) {
                                    String message = res.getString("message");
                                    throw new NetException(message);
                                }
                                List<QuickNewsBean> dataList = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    // Each element of "data" is mapped directly onto a
                                    // QuickNewsBean.
                                    QuickNewsBean bean = data.getObject(i, QuickNewsBean.class);
                                    dataList.add(bean);
                                }
                                currentPage = 1;
                                return dataList;
                            }
                        })
                        .observeOn(AndroidSchedulers.from(handler.getLooper()))
                        .subscribe(new Consumer<List<QuickNewsBean>>() {
                            @Override
                            public void accept(List<QuickNewsBean> quickNewsBeans) {
                                Logger.d("refresh get size " + quickNewsBeans.size());
                                view.refreshData(quickNewsBeans);
                                view.loadEnd();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                // A NetException carries the server's own message; any other
                                // failure, such as an IOException or a parse error, gets the
                                // generic network-failure text.
                                if (throwable instanceof NetException) {
                                    NetException exception = (NetException) throwable;
                                    view.showFailed(lastRequest, exception.getMessage());
                                } else {
                                    view.showFailed(lastRequest, Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED));
                                }
                                view.loadEnd();
                            }
                        })
        );
    }

    @Override
    public void loadMore() {
        Logger.d("load more , current page is " + currentPage);

        // the first call builds the stream; later calls push the next page into it
        if (emitter != null) {
            // The value is only a signal; the mapping step builds the path from the currentPage
            // field at the time it runs, not from this integer.
            emitter.onNext(currentPage);
        } else {
            addDisposable(
                    Flowable.create(new FlowableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(FlowableEmitter<Integer> flowableEmitter) {
                            // Runs at subscription time, so the first request is made as soon as
                            // the stream is built.
                            emitter = flowableEmitter;
                            emitter.onNext(currentPage);
                        }
                    }, BackpressureStrategy.BUFFER)
                            .observeOn(ThreadPoolManager.getSinglePool().getScheduler())
                            .map(new Function<Integer, List<QuickNewsBean>>() {
                                @Override
                                public List<QuickNewsBean> apply(Integer integer) throws NetException, IOException {
                                    RequestFactory requestFactory = new RequestFactory();
                                    ApiRequest apiRequest = new ApiRequest();
                                    // later pages skip the items already loaded, 10 per page
                                    apiRequest.setPath(currentPage == 0 ? "newsflashes" : "newsflashes?$skip=" + currentPage * 10);
                                    // For example, currentPage 3 gives "newsflashes?$skip=30", and
                                    // on success currentPage becomes 4.
                                    lastRequest = requestFactory.createRequest(apiRequest);
                                    String rawResponse = HttpClient.getInstance().requestInSync(lastRequest).body().string();
                                    Logger.d("get raw response " + rawResponse);
                                    JSONObject res = (JSONObject) JSONObject.parse(rawResponse);
                                    JSONArray data = res.getJSONArray("data");
                                    if (data == null) {
                                        String message = res.getString("message");
                                        throw new NetException(message);
                                    }
                                    List<QuickNewsBean> dataList = new ArrayList<>();
                                    for (int i = 0; i < data.size(); i++) {
                                        QuickNewsBean bean = data.getObject(i, QuickNewsBean.class);
                                        dataList.add(bean);
                                    }
                                    // Advanced only after the page has parsed, so a failed page
                                    // keeps its index and is requested again.
                                    currentPage++;
                                    return dataList;
                                }
                            })
                            .observeOn(AndroidSchedulers.from(handler.getLooper()))
                            .subscribe(new Consumer<List<QuickNewsBean>>() {
                                @Override
                                public void accept(List<QuickNewsBean> quickNewsBeans) {
                                    // Each page goes to addShowingQuickNews, which appends it to
                                    // the list.
                                    view.addShowingQuickNews(quickNewsBeans);
                                    view.loadEnd();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    throwable.printStackTrace();
                                    // The failure ends this stream, so the next loadMore builds a new one.
                                    emitter = null;
                                    if (throwable instanceof NetException) {
                                        NetException exception = (NetException) throwable;
                                        view.showFailed(lastRequest, exception.getMessage());
                                    } else {
                                        view.showFailed(lastRequest, Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED));
                                    }
                                    view.loadEnd();
                                }
                            })
            );
        }

    }
}
