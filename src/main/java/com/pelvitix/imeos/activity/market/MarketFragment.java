/*
 * Shows two RecyclerView lists of market entries, one for the EOS market and one for the other
 * coins, plus a failure panel with a retry button. A presenter, set through setPresenter, pushes
 * whole lists and single-entry updates. Each of these is reposted to the UI thread, where it
 * replaces or patches the matching adapter. While resumed, the fragment listens on the RxBus for
 * string messages that report whether a reload succeeded, and it switches between the loading,
 * success and failure states. Retry asks the presenter to reload and disables the button until a
 * failure message enables it again.
 */
package com.pelvitix.imeos.activity.market;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.base.BaseFragment;
import com.pelvitix.imeos.data.model.MarketInfo;
import com.pelvitix.imeos.rxbus.RxBus;
import com.pelvitix.imeos.ui.RecyclerViewItemDecoration;
import com.pelvitix.imeos.ui.adapter.CoinInfoAdapter;
import com.pelvitix.imeos.ui.adapter.EosInfoAdapter;
import com.pelvitix.imeos.ui.view.loading.RocketLoadingView2;
import com.pelvitix.imeos.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends BaseFragment implements MarketContract.MarketView {

    /**
     * Holds the bindings made in onCreateView. They are released in onDestroyView so the fields
     * stop pointing at destroyed views.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_market_title)
    TextView tvMarketTitle;
    @BindView(R.id.rv_eos_market_total_info)
    RecyclerView rvEosMarketTotalInfo;
    @BindView(R.id.rv_company_market_info)
    RecyclerView rvCompanyMarketInfo;
    @BindView(R.id.view_loading_rocket)
    RocketLoadingView2 viewLoadingRocket;
    @BindView(R.id.tv_load_failed_msg)
    TextView tvLoadFailedMsg;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.container_load_failed)
    LinearLayout containerLoadFailed;
    /**
     * Subscription to RxBus messages. It is alive only between onResume and onPause.
     */
    private Disposable mMsgDisposable;

    /**
     * Set when the presenter's constructor calls setPresenter. Cleared in onDestroyView after the
     * presenter is destroyed.
     */
    MarketContract.MarketPresenter mPresenter;
    EosInfoAdapter marketInfoAdapter;
    CoinInfoAdapter coinInfoAdapter;

    public static MarketFragment newInstance() {
        MarketFragment fragment = new MarketFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, null);
        // Binding must happen here, before any later callback touches the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field to null, so callbacks that arrive later must check
        // those fields before use.
        unbinder.unbind();
        if (mPresenter != null) {
            // Destroying the presenter disposes its pending reload and removes its socket
            // listener, so no further updates reach these views.
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume subscribes anew each time, so without this step every resume would add another
        // subscriber.
        if (mMsgDisposable != null) {
            mMsgDisposable.dispose();
            mMsgDisposable = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        // Bus messages are moved to the main thread before handleMsg touches any view.
        mMsgDisposable = RxBus.get().toObservable(String.class)
                .map(str -> {
                    Logger.d("achieve str " + str);
                    return str;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> handleMsg(str));
        // Subscribing before start means the listener already exists when the reload result is
        // posted to the bus.
        mPresenter.start();
    }

    @Override
    public void setPresenter(MarketContract.MarketPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    private void handleMsg(final String msg) {
        Logger.d("handle msg:" + msg);
        // Only the two reload messages are acted on. Any other string is logged and ignored.
        switch (msg) {
            case "reload_success":
                Logger.d("reconnect success!");
                // recycle is called only while the rocket is still shown.
                if (viewLoadingRocket != null && viewLoadingRocket.getVisibility() != View.GONE)
                    viewLoadingRocket.recycle();
                showLoadSuccess();
                break;
            case "reload_failed":
                showLoadFailed();
                Logger.e("connect to socket failed");
                // The rocket is stopped and returned to its loading pose. Retry becomes clickable
                // again after onViewClicked disabled it.
                viewLoadingRocket.stop();
                viewLoadingRocket.backToLoading();
                btnRetry.setClickable(true);
                break;
        }
    }

    private void showLoadFailed() {
        if (containerLoadFailed.getVisibility() == View.GONE)
            containerLoadFailed.setVisibility(View.VISIBLE);
        if(marketInfoAdapter!=null)
        {
            // The item count is read before clear, so the removal notice covers every row that was
            // shown; after clear it would be zero.
            marketInfoAdapter.notifyItemRangeRemoved(0, marketInfoAdapter.getItemCount());
            marketInfoAdapter.clear();
        }
        if(coinInfoAdapter!=null)
        {
            coinInfoAdapter.notifyItemRangeRemoved(0,coinInfoAdapter.getItemCount());
            coinInfoAdapter.clear();
        }
    }

    private void showLoadSuccess() {
        // Null after onDestroyView, when a late callback can still arrive.
        if (containerLoadFailed != null)
            containerLoadFailed.setVisibility(View.GONE);
    }

    @Override
    public void loadMarketInfoList(List<MarketInfo> marketInfos) {
        // Reposted so the adapter is changed on the UI thread, whatever thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("load market info list:" + marketInfos.size());
                // A copy, so the adapter does not share the caller's list.
                final List<MarketInfo> list = new ArrayList<>();
                list.addAll(marketInfos);
                rvEosMarketTotalInfo.setLayoutManager(new LinearLayoutManager(getContext()));
                // Each load replaces the adapter outright rather than updating the old one.
                marketInfoAdapter = new EosInfoAdapter(list);
                rvEosMarketTotalInfo.setAdapter(marketInfoAdapter);
                // One decoration a list, however often it reloads.
                if (rvEosMarketTotalInfo.getItemDecorationCount() == 0)
                    rvEosMarketTotalInfo.addItemDecoration(new RecyclerViewItemDecoration(3));
                showLoadSuccess();
            }
        });
    }

    @Override
    public void updateMarketInfo(MarketInfo marketInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("load market info:" + String.valueOf(marketInfo));
                // Patches one entry in the adapter built by the last loadMarketInfoList call.
                marketInfoAdapter.updateInfo(marketInfo);
                showLoadSuccess();
            }
        });
    }

    @Override
    public void loadCoinInfoList(final List<MarketInfo> coinList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("load coin info list:" + coinList.size());
                final List<MarketInfo> list = new ArrayList<>();
                list.addAll(coinList);
                int eosIndex = -1;
                // There is no break, so if several entries match, the last one wins. For example,
                // [BTC, EOS, ETH] gives eosIndex 1, and the list becomes [EOS, BTC, ETH].
                for (int i = 0; i < list.size(); i++) {
                    MarketInfo info = list.get(i);
                    // Matches the name only when it is spelled all upper case or all lower case.
                    if (info.getName().equals("EOS") || info.getName().equals("eos")) {
                        eosIndex = i;
                    }
                }
                // move the EOS entry to the top of the list
                if (eosIndex != -1) {
                    MarketInfo marketInfo = list.get(eosIndex);
                    list.remove(eosIndex);
                    list.add(0, marketInfo);
                }
                rvCompanyMarketInfo.setLayoutManager(new LinearLayoutManager(getContext()));
                coinInfoAdapter = new CoinInfoAdapter(list);
                rvCompanyMarketInfo.setAdapter(coinInfoAdapter);
                // One decoration a list, however often it reloads.
                if (rvCompanyMarketInfo.getItemDecorationCount() == 0)
                    rvCompanyMarketInfo.addItemDecoration(new RecyclerViewItemDecoration(1));
                showLoadSuccess();
            }
        });
    }

    @Override
    public void updateCoinInfo(MarketInfo coinInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("load coin info:" + String.valueOf(coinInfo));
                // Patches one entry in the adapter built by the last loadCoinInfoList call.
                coinInfoAdapter.updateInfo(coinInfo);
                showLoadSuccess();
            }
        });
    }


    @OnClick(R.id.btn_retry)
    public void onViewClicked() {
        Logger.d("start retry");
        // Shows the rocket animation while the presenter reconnects. The result arrives later as a
        // bus message handled by handleMsg.
        viewLoadingRocket.start();
        mPresenter.receiveMarketInfo();
        // Blocks repeat taps until a reload_failed message makes the button clickable again.
        btnRetry.setClickable(false);
    }
}
