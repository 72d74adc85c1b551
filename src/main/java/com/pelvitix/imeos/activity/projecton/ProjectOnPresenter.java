/*
 * Loads the project list page by page from the "projects" endpoint and hands each page to the
 * view. loadMore and refresh both build a request and run it synchronously inside an RxJava map on
 * ThreadPoolManager's single pool. That map turns the "data" array into ProjectBriefInfoBean
 * objects, and the result then moves back to the handler's looper for the view calls. Both methods
 * share currentPage, which sets the next skip, and lastRequest, which the failure path passes to
 * the view. Every subscription is kept so destroy can dispose it, and start triggers only the
 * first load.
 */
package com.pelvitix.imeos.activity.projecton;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.ProjectBriefInfoBean;
import com.pelvitix.imeos.exception.NetException;
import com.pelvitix.imeos.network.ApiRequest;
import com.pelvitix.imeos.network.HttpClient;
import com.pelvitix.imeos.network.RequestFactory;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.ThreadPoolManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Presenter for the project list. Pages of 10 are fetched one at a time on the single pool, so a
 * refresh and a load more never overlap, and results are delivered on the looper of the thread
 * that built the presenter.
 */
public class ProjectOnPresenter implements ProjectOnContract.ProjectOnPresenter {

    /**
     * Set in the constructor, which also registers this presenter with the view through
     * setPresenter.
     */
    ProjectOnContract.ProjectOnView view;
    Context context;
    /**
     * firstStart lets start() load only once. currentPage counts the pages already loaded, so
     * the next request skips currentPage * 10 items.
     */
    boolean firstStart = true;
    int currentPage = 0;
    /**
     * Gains one entry on each loadMore or refresh call, so destroy can reach every subscription
     * made so far.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Used only for its looper, which is the scheduler that delivers results and failures to the
     * view.
     */
    Handler handler;
    /**
     * Written on the pool thread just before each network call and read by the error consumers, so
     * showFailed receives the request built most recently.
     */
    Request lastRequest;

    /**
     * Looper.myLooper() ties view callbacks to the thread that constructs the presenter.
     */
    public ProjectOnPresenter(Context context, ProjectOnContract.ProjectOnView view) {
        this.view = view;
        this.context = context;
        this.view.setPresenter(this);
        handler = new Handler(Looper.myLooper());
    }

    /**
     * With a null bundle the defaults stay: first start true and page 0. Bundle.getBoolean returns
     * false for a missing key, so a bundle without that key stops start from loading. A missing
     * page key gives 0.
     */
    public ProjectOnPresenter(Context context, ProjectOnContract.ProjectOnView view, Bundle savedInstanceState) {
        this(context, view);
        if (savedInstanceState == null)
            return;
        firstStart = savedInstanceState.getBoolean("ProjectOnPresenter_isFirstStart");
        currentPage = savedInstanceState.getInt("ProjectOnPresenter_loadingPage", 0);
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void destroy() {
        // Disposing cuts off results still in flight, so the view is not called after destroy;
        // null entries are skipped.
        for (Disposable disposable :
                disposables) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void loadMore() {
        Logger.d("load more , current page is " + currentPage);
        // Observable.just emits once, and observeOn moves the map step onto the pool so the
        // blocking request does not run on the caller's thread.
        Disposable disposable = Observable.just(currentPage)
                .observeOn(ThreadPoolManager.getSinglePool().getScheduler())
                .map(new Function<Integer, List<ProjectBriefInfoBean>>() {
                    @Override
                    public List<ProjectBriefInfoBean> apply(Integer integer) throws NetException, IOException {
                        RequestFactory factory = new RequestFactory();
                        ApiRequest apiRequest = new ApiRequest();
                        // The field currentPage is read when apply runs. For example, 0 gives
                        // "projects" and 3 gives "projects?$skip=30".
                        apiRequest.setPath(currentPage == 0 ? "projects" : "projects?$skip=" + (currentPage * 10));
                        lastRequest = factory.createRequest(apiRequest);
                        // A blocking call. An IOException or runtime error thrown here reaches the
                        // error consumer, which shows the generic network failure.
                        String rawString = HttpClient.getInstance().requestInSync(lastRequest).body().string();
                        Logger.d("get raw response " + rawString);
                        // A body that is not a JSON object fails here rather than as a
                        // NetException, so it is reported as the generic failure.
                        JSONObject jsonObject = (JSONObject) JSONObject.parse(rawString);
                        JSONArray data = jsonObject.getJSONArray("data");

                        // A reply without "data" counts as a server error, and its "message"
                        // becomes the text the view shows.
                        if (data == null) {
                            String errorDescribe = jsonObject.getString("message");
                            throw new NetException(errorDescribe);
                        }
                        List<ProjectBriefInfoBean> briefInfoBeans = new ArrayList<>();
                        // Each project is copied field by field; fastjson's getString gives null
                        // for an absent key.
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject jsonProject = data.getJSONObject(i);
                            ProjectBriefInfoBean projectBriefInfoBean = new ProjectBriefInfoBean();
                            projectBriefInfoBean.set_id(jsonProject.getString(Constants.NET_KEY_ID));
                            projectBriefInfoBean.setCreators(jsonProject.getJSONArray("creator"));
                            projectBriefInfoBean.setIntroduce(jsonProject.getString("introduce"));
                            projectBriefInfoBean.setLogo(jsonProject.getString("logo"));
                            projectBriefInfoBean.setName(jsonProject.getString("name"));
                            // An absent attention count is stored as 0.
                            if (jsonProject.getInteger("attention") != null) {
                                projectBriefInfoBean.setAttention(jsonProject.getInteger("attention"));
                            } else {
                                projectBriefInfoBean.setAttention(0);
                            }
                            JSONArray stepsArray = jsonProject.getJSONArray("steps");
                            List<ProjectBriefInfoBean.StepsBean> stepsBeans = new ArrayList<>();
                            // A null or empty steps array leaves an empty list, so setSteps never
                            // receives null from here; each element is converted to StepsBean by
                            // fastjson.
                            if (stepsArray != null && stepsArray.size() != 0) {
                                for (int j = 0; j < stepsArray.size(); j++) {
                                    stepsBeans.add(stepsArray.getObject(j, ProjectBriefInfoBean.StepsBean.class));
                                }
                            }
                            projectBriefInfoBean.setSteps(stepsBeans);
                            briefInfoBeans.add(projectBriefInfoBean);
                        }
                        // The page is counted only once it has arrived, so a page that fails is
                        // asked for again.
                        currentPage++;
                        return briefInfoBeans;
                    }
                }).observeOn(AndroidSchedulers.from(handler.getLooper()))
                .subscribe(new Consumer<List<ProjectBriefInfoBean>>() {
                    @Override
                    public void accept(List<ProjectBriefInfoBean> briefInfoBeans) {
                        // Appends the page to what is already shown, then loadEnd ends the loading
                        // state.
                        view.addShowingProjects(briefInfoBeans);
                        view.loadEnd();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // A NetException carries the server's message. Anything else shows the
                        // description for ERROR_CODE_NET_FAILED, and loadEnd runs in both cases.
                        if (throwable instanceof NetException) {
                            NetException exception = (NetException) throwable;
                            view.showFailed(lastRequest, exception.getMessage());
                        } else {
                            view.showFailed(lastRequest, Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED));
                        }
                        view.loadEnd();
                    }
                });
        // Kept so destroy can dispose it.
        addDisposable(disposable);
    }


    @Override
    public void refresh() {
        Logger.d("refresh data");
        // Refresh always fetches the first page. Once it has arrived, apply sets currentPage to 1,
        // so the next loadMore asks for skip=10; a failed refresh leaves it as it was.
        Disposable disposable = Observable.just(1)
                .observeOn(ThreadPoolManager.getSinglePool().getScheduler())
                .map(new Function<Integer, List<ProjectBriefInfoBean>>() {
                    @Override
                    public List<ProjectBriefInfoBean> apply(Integer integer) throws NetException, IOException {
                        RequestFactory factory = new RequestFactory();
                        ApiRequest apiRequest = new ApiRequest();
                        // Always the first page with no skip, whatever currentPage holds.
                        apiRequest.setPath("projects");
                        lastRequest = factory.createRequest(apiRequest);
                        String rawString = HttpClient.getInstance().requestInSync(lastRequest).body().string();
                        JSONObject jsonObject = (JSONObject) JSONObject.parse(rawString);
                        JSONArray data = jsonObject.getJSONArray("data");

                        if (data == null) {
                            String errorDescribe = jsonObject.getString("message");
                            throw new NetException(errorDescribe);
                        }
                        List<ProjectBriefInfoBean> briefInfoBeans = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject jsonProject = data.getJSONObject(i);
                            ProjectBriefInfoBean projectBriefInfoBean = new ProjectBriefInfoBean();
                            projectBriefInfoBean.set_id(jsonProject.getString(Constants.NET_KEY_ID));
                            projectBriefInfoBean.setCreators(jsonProject.getJSONArray("creator"));
                            projectBriefInfoBean.setIntroduce(jsonProject.getString("introduce"));
                            projectBriefInfoBean.setLogo(jsonProject.getString("logo"));
                            projectBriefInfoBean.setName(jsonProject.getString("name"));
                            projectBriefInfoBean.setAttention(jsonProject.getInteger("attention"));
                            JSONArray stepsArray = jsonProject.getJSONArray("steps");
                            List<ProjectBriefInfoBean.StepsBean> stepsBeans = new ArrayList<>();
                            if (stepsArray != null && stepsArray.size() > 0) {
                                for (int j = 0; j < stepsArray.size(); j++) {
                                    stepsBeans.add(stepsArray.getObject(j, ProjectBriefInfoBean.StepsBean.class));
                                }
                            }
                            projectBriefInfoBean.setSteps(stepsBeans);
                            briefInfoBeans.add(projectBriefInfoBean);
                        }
                        currentPage = 1;
                        return briefInfoBeans;
                    }
                })
                .observeOn(AndroidSchedulers.from(handler.getLooper()))
                .subscribe(new Consumer<List<ProjectBriefInfoBean>>() {
                    @Override
                    public void accept(List<ProjectBriefInfoBean> briefInfoBeans) {
                        Logger.d("refresh get size " + briefInfoBeans.size());
                        // The first page goes to refreshData rather than addShowingProjects.
                        view.refreshData(briefInfoBeans);
                        view.loadEnd();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        if (throwable instanceof NetException) {
                            NetException exception = (NetException) throwable;
                            view.showFailed(lastRequest, exception.getMessage());
                        } else {
                            view.showFailed(lastRequest, Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED));
                        }
                        view.loadEnd();
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void start() {
        // loadMore only schedules the request and returns, so firstStart is false before the page
        // arrives; if that first load fails, start does not try again.
        if (firstStart) {
            loadMore();
            firstStart = false;
        }
    }
}
