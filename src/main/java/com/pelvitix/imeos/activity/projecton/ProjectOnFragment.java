/*
 * Shows the project list: a banner built from cached projectBanner files or bundled drawables, and
 * a pull container whose refresh and load-more gestures call the presenter. It also holds a
 * RecyclerView of project briefs that opens ProjectDetailActivity on click. The presenter is
 * handed in through setPresenter, started in onViewCreated and destroyed in onDestroyView, and it
 * reports back through refreshData, addShowingProjects, loadEnd and showFailed. mProjectAdapter
 * outlives the view, so a recreated view shows the same items.
 */
package com.pelvitix.imeos.activity.projecton;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.activity.projectDetail.ProjectDetailActivity;
import com.pelvitix.imeos.activity.submitProject.SubmitProjectActivity;
import com.pelvitix.imeos.base.BaseFragment;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.ProjectBriefInfoBean;
import com.pelvitix.imeos.ui.adapter.AdapterListener;
import com.pelvitix.imeos.ui.adapter.ProjectAdapter;
import com.pelvitix.imeos.util.FileUtil;
import com.pelvitix.imeos.util.Logger;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class ProjectOnFragment extends BaseFragment implements ProjectOnContract.ProjectOnView {

    @BindView(R.id.banner_project)
    Banner bannerProject;

    @BindView(R.id.rv_project_list)
    RecyclerView rvProjectList;

    @BindView(R.id.ptr_container)
    PtrClassicFrameLayout ptrContainer;

    /**
     * Set from outside through setPresenter. The pull handlers call it without a null check, so it
     * has to be set before the user pulls.
     */
    ProjectOnContract.ProjectOnPresenter mPresenter;

    LinearLayoutManager mLinearLayoutManager;

    Unbinder unbinder;

    private float lastPoint;
    /**
     * Time of the last scaleBanner call from OnScrollListenerImpl; null until the first scroll
     * event.
     */
    private Date lastScrollTime;
    ProjectAdapter mProjectAdapter;
    /**
     * Lets setUserVisibleHint do its setup only the first time the fragment becomes visible.
     */
    private boolean isFirstVisible = true;
    private int bannerOriginalHeight;
    private int bannerCurrentHeight;
    /**
     * Running sum of every dy passed to onScrolled.
     */
    private int scrolledDistance = 0;
    RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Picks the banner's image source in this order: the cached files that decode, as Bitmaps,
     * then the cached files themselves. Three bundled drawables are used when the app folder has
     * no matching file.
     */
    private void initBanner() {
        File internalStorageAppFolder = FileUtil.getInternalStorageAppFolder(getContext());

        // listFiles returns null when the folder cannot be listed, and the check below treats that
        // like an empty folder.
        File[] bannerImgs = internalStorageAppFolder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("projectBanner");
            }
        });

        List images;
        if (bannerImgs != null && bannerImgs.length > 0) {
            Logger.d("banner img exits , length is " + bannerImgs.length);

            List<File> bannerImgsList = Arrays.asList(bannerImgs);


            // Directories sort before files, then names compare as plain strings, so
            // "projectBanner10" comes before "projectBanner2".
            Collections.sort(bannerImgsList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.isDirectory() && o2.isFile()) {
                        return -1;
                    }
                    if (o1.isFile() && o2.isDirectory()) {
                        return 1;
                    }
                    return o1.getName().compareTo(o2.getName());
                }
            });

            ArrayList<Bitmap> bitmapBannerImgs = new ArrayList<>();

            for (File file : bannerImgsList) {

                Logger.d("loading img is " + file);

                // decodeFile returns null for a file it cannot decode, and such a file is left out
                // of the Bitmap list.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    Logger.e("从文件获取bitmap失败");
                } else {

                    Logger.e("从文件获取bitmap成功");

                    bitmapBannerImgs.add(bitmap);
                }


            }

            if (bitmapBannerImgs.size() > 0) {
                bannerProject.setImages(bitmapBannerImgs);

            } else {
                // When no file decodes, the File list is passed on instead and BannerImageLoader
                // hands those files to Glide.
                bannerProject.setImages(bannerImgsList);
            }

        } else {
            Logger.d("banner img doesn`t exits");

            // Raw list of drawable resource ids, which BannerImageLoader recognises as Integer
            // paths.
            images = new ArrayList();
            images.add(R.drawable.pic_project_banner2);
            images.add(R.drawable.pic_project_banner3);
            images.add(R.drawable.pic_project_banner2);

            bannerProject.setImages(images);
        }
        //设置banner样式
        bannerProject.setBannerStyle(1);
        //设置图片加载器
        bannerProject.setImageLoader(new BannerImageLoader());
        bannerProject.setBannerAnimation(Transformer.Default);
        //设置指示器位置
        bannerProject.setIndicatorGravity(6);
        //设置自动轮播
        bannerProject.isAutoPlay(false);
        //banner设置方法全部调用完毕时最后调用
        bannerProject.start();
    }

    /**
     * The arguments bundle is empty, since the fragment takes nothing from the caller.
     */
    public static ProjectOnFragment newInstance() {

        Bundle args = new Bundle();

        ProjectOnFragment fragment = new ProjectOnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both submit buttons open SubmitProjectActivity; the click wiring is in
     * ProjectOnFragment_ViewBinding.
     */
    @OnClick({R.id.tv_submit_project_strong,R.id.tv_submit_project})
    public void onClickSubmitProject() {

        Intent intent = new Intent(getContext(), SubmitProjectActivity.class);
        startActivity(intent);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the layout's own layout parameters are not applied. The returned binder
        // is kept so onDestroyView can unbind.
        View view = inflater.inflate(R.layout.fragment_project_on, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinds the views and destroys the presenter, but mProjectAdapter is kept for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBanner();

        // A rebuilt view shows the projects already loaded, and later pages join them.
        if (mProjectAdapter != null) {
            rvProjectList.setAdapter(mProjectAdapter);
            rvProjectList.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        }

        // The presenter starts after the adapter is restored, so pages it delivers through
        // addShowingProjects land in the kept adapter.
        if (mPresenter != null) {
            mPresenter.start();
        }

        ptrContainer.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                Logger.d("ui start load more.");

                mPresenter.loadMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {


                mPresenter.refresh();

            }

            // Both checks use rvProjectList instead of the container's content view, so whether
            // more can be loaded or refreshed depends on the list's own scroll position.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, rvProjectList, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, rvProjectList, header);
            }
        });

    }

    @Override
    public void setPresenter(ProjectOnContract.ProjectOnPresenter presenter) {
        mPresenter = presenter;
    }

    private void scaleBanner() {
    }

    @Override
    public void refreshData(List<ProjectBriefInfoBean> data) {
        // The refreshed first page replaces the list: a new adapter is built for it.
        mProjectAdapter = null;
        addShowingProjects(data);
    }

    @Override
    public void addShowingProjects(List<ProjectBriefInfoBean> data) {


        // The first page after start or refresh builds the adapter with a click listener, and
        // later pages go to addProjects.
        if (mProjectAdapter == null) {

            AdapterListener<ProjectBriefInfoBean> adapterListener = new AdapterListener<ProjectBriefInfoBean>() {
                @Override
                public void onItemClick(final int position, final ProjectBriefInfoBean projectBriefInfoBean) {
                    super.onItemClick(position, projectBriefInfoBean);

                    Intent intent = new Intent(getContext(), ProjectDetailActivity.class);
                    // The project id travels under KEY_PROJECT_ID, the key ProjectDetailActivity
                    // reads in onCreate.
                    intent.putExtra(Constants.KEY_PROJECT_ID, projectBriefInfoBean.get_id());
                    startActivity(intent);
                }
            };

            mProjectAdapter = new ProjectAdapter(data, adapterListener);
            // Stable ids are set before setAdapter, since a RecyclerView.Adapter rejects this
            // change once an observer is registered.
            mProjectAdapter.setHasStableIds(true);

            rvProjectList.setAdapter(mProjectAdapter);
            rvProjectList.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));

        } else {
            mProjectAdapter.addProjects(data);
        }

    }

    @Override
    public void loadEnd() {

        // Ends the header or footer animation of either a refresh or a load more.
        ptrContainer.refreshComplete();

    }

    /**
     * Only the message is used: it is logged and shown in a short toast.
     */
    @Override
    public void showFailed(Request request, String msg) {
        Logger.e("加载失败:" + msg);
        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }


    /**
     * Accepts the three path types initBanner produces: drawable ids, Files and Bitmaps. Any other
     * type leaves the ImageView unchanged.
     */
    class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            RequestBuilder<Drawable> load;
            if (path instanceof Integer) {
                int img = (int) path;
                load = Glide.with(context).load(img);
            } else if (path instanceof File) {
                File img = (File) path;
                load = Glide.with(context).load(img);

            } else if (path instanceof Bitmap) {
                Bitmap img = (Bitmap) path;
                load = Glide.with(context).load(img);
            } else {
                return;
            }

            load.into(imageView);
        }
    }

    /**
     * Adds every dy to scrolledDistance and calls scaleBanner at most once per 100 ms.
     */
    public class OnScrollListenerImpl extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            scrolledDistance += dy;

            Logger.d("dy " + dy + ",scrolled distance " + scrolledDistance);

            Date now = new Date();

            if (lastScrollTime == null) {
                lastScrollTime = new Date();
                scaleBanner();

            } else {
                // The gap is measured from the last scaleBanner call, not the last event, so
                // events at 0, 50 and 120 ms call it at 0 and 120 ms only.
                long offset = now.getTime() - lastScrollTime.getTime();
                if (offset > 100) {
                    scaleBanner();
                    lastScrollTime = now;
                }
            }
        }
    }

    /**
     * Runs its setup only on the first call that makes the fragment visible. Later calls and calls
     * that hide it return early.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            return;
        }

        if (!isFirstVisible) {
            return;
        }

        bannerCurrentHeight =bannerOriginalHeight;
        isFirstVisible = false;

        if (mOnScrollListener != null) {
            return;
        }

        mOnScrollListener = new OnScrollListenerImpl();

    }
}
