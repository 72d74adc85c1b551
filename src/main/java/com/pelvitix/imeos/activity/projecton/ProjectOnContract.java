/*
 * Declares the two halves of the project list screen. The view receives whole pages, appended
 * pages, an end-of-loading signal and failures. The presenter is driven by it through refresh and
 * loadMore.
 */
package com.pelvitix.imeos.activity.projecton;

import com.pelvitix.imeos.base.Presenter;
import com.pelvitix.imeos.base.PresenterView;
import com.pelvitix.imeos.data.model.ProjectBriefInfoBean;

import java.util.List;

import okhttp3.Request;

public class ProjectOnContract {

    public interface ProjectOnView extends PresenterView<ProjectOnPresenter> {

        void refreshData(List<ProjectBriefInfoBean> data);

        void addShowingProjects(List<ProjectBriefInfoBean> data);

        void loadEnd();

        /**
         * 网络加载数据失败
         */
        void showFailed(Request request, String msg);
    }

    interface ProjectOnPresenter extends Presenter {

        void refresh();


        void loadMore();

    }
}
