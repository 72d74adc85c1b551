/*
 * Shows one project's details. onCreate binds the views and starts getProjectFromNet with the
 * project id from the launching intent. The JSON reply is turned into a ProjectDetailBean on the
 * network pool. loadInfo then fills the logo, name, introduction, a column of label/value rows and
 * the team text on the main thread. detailRequest is shared between the fetch and onDestroy, and
 * the WeChat event handler methods have empty bodies.
 */
package com.pelvitix.imeos.activity.projectDetail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.model.GlideUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.network.ApiRequest;
import com.pelvitix.imeos.network.HttpClient;
import com.pelvitix.imeos.network.RequestFactory;
import com.pelvitix.imeos.data.model.ProjectDetailBean;
import com.pelvitix.imeos.util.CircleBitmapUtil;
import com.pelvitix.imeos.util.FormatUtils;
import com.pelvitix.imeos.util.DisplayUtils;
import com.pelvitix.imeos.util.HtmlTextHelper;
import com.pelvitix.imeos.util.Logger;
import com.pelvitix.imeos.util.ThreadPoolManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class ProjectDetailActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @BindView(R.id.tv_project_brief_introduce)
    TextView tvProjectBriefIntroduce;

    @BindView(R.id.ll_project_info_container)
    LinearLayout llProjectInfoContainer;

    @BindView(R.id.project_founder)
    TextView projectFounder;
    @BindView(R.id.project_founder_introduce)
    TextView projectFounderIntroduce;

    @BindView(R.id.iv_project_logo)
    ImageView ivProjectLogo;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_project_name)
    TextView tvProjectName;

    /**
     * Subscription of the detail fetch, assigned in onCreate and disposed in onDestroy.
     */
    Disposable detailRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        ButterKnife.bind(this);

        // ButterKnife.bind runs first because loadInfo writes to the bound views when the reply
        // arrives.
        getProjectFromNet(getIntent().getStringExtra(Constants.KEY_PROJECT_ID));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A detail still on its way no longer reaches the closed screen.
        detailRequest.dispose();
    }

    /**
     * Observable.just(1) only triggers the chain. The first observeOn moves the blocking HTTP call
     * and the parsing onto the network pool. The second moves the result back to the main thread,
     * where loadInfo and the error toast touch views.
     */
    private void getProjectFromNet(String projectId) {
        //build project detail observable
        detailRequest = Observable.just(1).observeOn(ThreadPoolManager.getNetPool().getScheduler()).map(new Function<Integer, ProjectDetailBean>() {
            @Override
            public ProjectDetailBean apply(Integer integer) throws Exception {

                ApiRequest apiRequest = new ApiRequest();
                // The path is the project id appended to "projects/", e.g. id "p1" gives
                // "projects/p1". RequestFactory turns it into the OkHttp request that
                // requestInSync runs while blocking this pool thread.
                apiRequest.setPath("projects/" + projectId);
                RequestFactory requestFactory = new RequestFactory();
                Request okRequest = requestFactory.createRequest(apiRequest);
                Response response = HttpClient.getInstance().requestInSync(okRequest);

                // Any failure here or while parsing (network, body read, malformed JSON) goes to
                // the error consumer below. There it is logged and the user is told in a toast.
                String projectString = response.body().string();

                JSONObject pro = JSON.parseObject(projectString);
                Logger.d("get raw string is " + projectString);

                // Fields are copied one by one from the parsed object. getString yields null for
                // an absent key and getIntValue yields 0, so a reply without attention counts as 0
                // followers.
                ProjectDetailBean projectDetailBean = new ProjectDetailBean();
                projectDetailBean.setSocial(pro.getJSONObject("social"));
                projectDetailBean.setLogo(pro.getString("logo"));
                projectDetailBean.setName(pro.getString("name"));
                projectDetailBean.setIntroduce(pro.getString("description"));
                projectDetailBean.setWebsite(pro.getString("website"));
                projectDetailBean.setAddress(pro.getString("address"));
                projectDetailBean.setAttention(pro.getIntValue("attention"));
                // Each step entry is mapped straight onto StepsBean. loadInfo later reads the last
                // one as the development progress. A missing "steps" gives an empty list.
                JSONArray steps = pro.getJSONArray("steps");
                List<ProjectDetailBean.StepsBean> stepsList = new ArrayList<>();
                for (int i = 0; steps != null && i < steps.size(); i++) {
                    ProjectDetailBean.StepsBean stepsBean = steps.getObject(i, ProjectDetailBean.StepsBean.class);
                    stepsList.add(stepsBean);

                }
                projectDetailBean.setSteps(stepsList);
                projectDetailBean.setTeam(pro.getString("team"));
                projectDetailBean.setIntroduce(pro.getString("description"));

                // The creator array is stored unparsed and is null when the key is absent.
                JSONArray creatorArray = pro.getJSONArray("creator");
                projectDetailBean.setCreators(creatorArray);


                return projectDetailBean;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ProjectDetailBean>() {
            @Override
            public void accept(ProjectDetailBean projectDetailBean) {
                Logger.d("get detail news :" + projectDetailBean);
                loadInfo(projectDetailBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.e("get news detail show error" + throwable);
                // The message is the app's text for a network failure, whatever the actual cause
                // was.
                Toast toast = Toast.makeText(ProjectDetailActivity.this, Constants.getErrorDescribe(Constants.ERROR_CODE_NET_FAILED), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        });
    }


    /**
     * Runs on the main thread with a fully built bean. getSteps must be non-null, which
     * getProjectFromNet ensures by setting a list on every successful parse.
     */
    private void loadInfo(ProjectDetailBean projectDetailBean) {

        Logger.d("load detail :" + projectDetailBean);

        String photoUrl = projectDetailBean.getLogo();
        // A logo that is null, the literal text "null" or empty falls back to img_error.png on the
        // static server. Any other value is a path relative to STATIC_BASE_URL, e.g. "a.png"
        // becomes STATIC_BASE_URL + "a.png".
        if (photoUrl == null || photoUrl.equals("null") || HtmlTextHelper.isEmpty(photoUrl)) {
            photoUrl = Constants.STATIC_BASE_URL + "img_error.png";
        } else {
            photoUrl = Constants.STATIC_BASE_URL + photoUrl;
        }
        GlideUrl glideUrl = new GlideUrl(photoUrl);
        // The logo is drawn as a circle with a shadowBlue shadow whose width is 3dp converted to
        // pixels for this screen.
        CircleBitmapUtil.loadCircleShadowBitmap(this, glideUrl, ivProjectLogo, getResources().getColor(R.color.shadowBlue), DisplayUtils.dp2px(this, 3));

        // The back listener is attached only here, so it exists only after a detail has loaded.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        tvProjectName.setText(projectDetailBean.getName());

        tvProjectBriefIntroduce.setText(projectDetailBean.getIntroduce());

        // The progress shown is the title of the last step. With no steps it is empty, so its row
        // is skipped below.
        int stepCount = projectDetailBean.getSteps().size();
        String step = stepCount == 0 ? "" : projectDetailBean.getSteps().get(stepCount - 1).getTitle();

        String attention = FormatUtils.separateNumber(projectDetailBean.getAttention());

        // Local pairing of a row label with its value, used only to drive the loop below.
        class InfoRow {
            public InfoRow(String label, String value) {
                this.label = label;
                this.value = value;
            }

            String label;
            String value;
        }

        // Six rows in display order, with the ICO and team rows carrying an empty value. Labels
        // are three to five characters long, which matches the cases FormatTextViewHolder fills.
        InfoRow rows[] = new InfoRow[6];
        rows[0] = new InfoRow("官网：", projectDetailBean.getWebsite());
        rows[1] = new InfoRow("所在地：", projectDetailBean.getAddress());
        rows[2] = new InfoRow("ICO：", "");
        rows[3] = new InfoRow("开发进度：", step);
        rows[4] = new InfoRow("团队背景：", "");
        rows[5] = new InfoRow("关注人数：", attention);

        for (int i = 0; i < rows.length; i++) {
            InfoRow infoRow = rows[i];

            // Rows whose value HtmlTextHelper treats as empty get no view at all.
            if (HtmlTextHelper.isEmpty(infoRow.value)) {
                continue;
            }

            // Inflating against the container with attachToRoot false gives the row the
            // container's layout parameters. addView then attaches it, and a fresh holder per row
            // fills its characters.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_format_text_view, llProjectInfoContainer, false);
            llProjectInfoContainer.addView(view);
            FormatTextViewHolder formatTextViewHolder = new FormatTextViewHolder(view);

            formatTextViewHolder.setText(infoRow.label, infoRow.value);

        }

        // The team text goes into the founder introduction view; projectFounder itself is not set
        // here.
        projectFounderIntroduce.setText(projectDetailBean.getTeam());
    }

    /**
     * WeChat request and response callbacks do nothing.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
