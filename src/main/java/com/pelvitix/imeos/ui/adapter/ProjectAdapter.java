/*
 * Lists project summaries as cards showing a rounded logo loaded by Glide, the name, the
 * introduction, the latest step title and a formatted attention count. More pages can be appended
 * through addProjects, which notifies only the inserted range. A click on a card is first reported
 * to VdsAgent and then passed to the AdapterListener with the bound position and bean.
 * onCreateViewHolder stores the Context that the logo transformation in onBindViewHolder needs.
 */
package com.pelvitix.imeos.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.data.model.ProjectBriefInfoBean;
import com.pelvitix.imeos.ui.RoundedCornerTransformation;
import com.pelvitix.imeos.util.FormatUtils;
import com.pelvitix.imeos.util.HtmlTextHelper;
import com.pelvitix.imeos.util.Logger;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {

    List<ProjectBriefInfoBean> mProjectBriefInfoBeans;
    AdapterListener<ProjectBriefInfoBean> mAdapterListener;
    Context mContext;

    /**
     * The listener parameter is raw-typed, so whatever is passed is stored as an AdapterListener
     * of ProjectBriefInfoBean without a compile-time check.
     */
    public ProjectAdapter(List<ProjectBriefInfoBean> projectBriefInfoBeans, AdapterListener listener) {
        this.mProjectBriefInfoBeans = projectBriefInfoBeans;
        this.mAdapterListener = listener;
    }


    /**
     * Appends at the current end. With 10 items and 5 new ones, position is 10 and rows 10 to 14
     * are announced as inserted, leaving existing rows untouched.
     */
    public void addProjects(List<ProjectBriefInfoBean> datas) {
        int position = mProjectBriefInfoBeans.size();
        Logger.d("add projects ,now position is " + position);
        mProjectBriefInfoBeans.addAll(position, datas);
        notifyItemRangeInserted(position, datas.size());
    }


    @Override
    public ProjectViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Logger.d("onCreateViewHolder");
        mContext = parent.getContext();
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        return new ProjectViewHolder(v);
    }


    /**
     * Ids equal positions, so an item's id changes whenever rows before it shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mProjectBriefInfoBeans.size();
    }

    @Override
    public void onBindViewHolder(final ProjectViewHolder holder, final int position) {
        final ProjectBriefInfoBean projectBriefInfoBean = mProjectBriefInfoBeans.get(position);

        String logo = projectBriefInfoBean.getLogo();
        // A missing logo, including the literal text "null", falls back to img_error.png. In
        // either case the path is resolved against ASSETS_BASE_URL.
        if (logo == null || "null".equals(logo) || HtmlTextHelper.isEmpty(logo)) {
            logo = Constants.ASSETS_BASE_URL + "img_error.png";
        }else {
            logo = Constants.ASSETS_BASE_URL + logo;
        }
        // Each bind builds a new transformation with an 8.0 corner radius and the Context stored
        // by onCreateViewHolder.
        float radius = 8.0F;
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCornerTransformation(mContext, radius));
        Glide.with(holder.itemView)
                .load(logo)
                .apply(requestOptions)
                .into(holder.logoView);

        //项目名
        holder.nameView.setText(projectBriefInfoBean.getName());
        //项目简述
        holder.introView.setText(projectBriefInfoBean.getIntroduce());
        //项目阶段
        if (projectBriefInfoBean.getSteps() != null && !projectBriefInfoBean.getSteps().isEmpty()) {
            // The last entry of steps is treated as the current stage. An empty or missing list
            // shows the placeholder text instead.
            int length = projectBriefInfoBean.getSteps().size();
            ProjectBriefInfoBean.StepsBean stepsBean = projectBriefInfoBean.getSteps().get(length - 1);
            holder.stateView.setText(stepsBean.getTitle());
        }else {
            holder.stateView.setText("暂无数据");
        }
        //社区人数
        String communityNum = FormatUtils.separateNumber(projectBriefInfoBean.getAttention());
        holder.communityNumView.setText(communityNum);

        // Every bind sets a new listener, replacing the one from the holder's previous item, so a
        // click reports the bean and position from the latest bind.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mAdapterListener.onItemClick(position, projectBriefInfoBean);

            }
        });

    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the holder's creation time in milliseconds as text, set once per holder.
         */
        String stamp = System.currentTimeMillis() + "";
        View rootView;
        ImageView logoView;
        TextView nameView;
        TextView introView;
        TextView stateView;
        TextView communityNumView;


        /**
         * Views are found by id directly, so a missing id leaves its field null instead of failing
         * at creation.
         */
        public ProjectViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            logoView = itemView.findViewById(R.id.iv_project_logo);
            nameView = itemView.findViewById(R.id.tv_project_name);
            introView = itemView.findViewById(R.id.tv_project_instruction);
            stateView = itemView.findViewById(R.id.tv_project_state);
            communityNumView = itemView.findViewById(R.id.tv_project_community_num);

        }
    }

}
