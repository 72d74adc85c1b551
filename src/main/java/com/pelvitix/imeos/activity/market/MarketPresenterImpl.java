/*
 * Connects the market screen to the socket client. A reload runs a connect attempt on an IO
 * thread, then on the main thread announces success or failure over the RxBus. On success, it
 * splits the socket's coin list into an EOS list and the rest for the view. It also registers a
 * socket listener that routes each live price update to the matching view list. destroy disposes
 * the pending reload and unregisters the listener.
 */
package com.pelvitix.imeos.activity.market;

import com.pelvitix.imeos.network.SocketClient;
import com.pelvitix.imeos.data.model.MarketInfo;
import com.pelvitix.imeos.rxbus.RxBus;
import com.pelvitix.imeos.util.EncryptUtil;
import com.pelvitix.imeos.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarketPresenterImpl implements MarketContract.MarketPresenter {

    MarketContract.MarketView view;
    private Disposable disposable;
    private SocketClient.MarketDataListener dataListener;

    public MarketPresenterImpl(MarketContract.MarketView view) {
        this.view = view;
        // Registering with the view here means that building this presenter is what hooks it up to
        // the fragment.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        Logger.d("market presenter start");
        receiveMarketInfo();
    }

    @Override
    public void destroy() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (dataListener != null)
            SocketClient.getInstance().removeDataUpdateListener(dataListener);
    }

    @Override
    public void receiveMarketInfo() {
        // Dropping a pending reload first means only the result of the newest request is acted on.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // just(1) only triggers the chain; connectSocket ignores the value.
        disposable = Observable.just(1)
                .subscribeOn(new IoScheduler())
                .map(integer -> connectSocket(integer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onReloadResult(success));
    }

    private boolean connectSocket(int integer) throws InterruptedException {
        // When already connected, success is reported at once without reconnecting.
        if (SocketClient.getInstance().isConnected()) {
            return true;
        }
        long time = new Date().getTime();
        // The token is built from the current time in milliseconds, written as a decimal string.
        String token = EncryptUtil.createToken(time + "");
        Logger.d("token created");
        SocketClient.getInstance().connect(token);
        // give the socket time to connect before checking again
        Thread.sleep(3000);
        // A connection that is not up after the three-second wait is reported as a failure.
        return SocketClient.getInstance().isConnected();
    }

    private void onReloadResult(boolean success) {
        if (!success) {
            // On failure the method stops here: no lists are loaded and no listener is added.
            RxBus.get().post("reload_failed");
            return;
        }
        RxBus.get().post("reload_success");
        // A copy: taking EOS out must not change the socket's own list, which later loads read again.
        // It is taken under the lock the socket's handlers fill the list under.
        List<MarketInfo> coinList;
        synchronized (SocketClient.getInstance()) {
            coinList = new ArrayList<>(SocketClient.getInstance().getCoinInfoList());
        }
        // EOS is shown in the market list, the other coins in the coin list
        List<MarketInfo> marketInfoList = new ArrayList<>();
        int eosIndex = -1;
        // Only the exact upper-case name matches here. For example, [BTC, EOS, ETH] yields market
        // [EOS] and coins [BTC, ETH].
        for (int i = 0; i < coinList.size(); i++) {
            MarketInfo info = coinList.get(i);
            if (info.getName().equals("EOS")) {
                marketInfoList.add(info);
                eosIndex = i;
            }
        }
        if (eosIndex != -1)
            coinList.remove(eosIndex);
        // The coin list is always sent, even when empty. The market list is sent only when EOS was
        // found; otherwise the market adapter keeps whatever it showed before.
        view.loadCoinInfoList(coinList);
        if(marketInfoList.size()!=0)
            view.loadMarketInfoList(marketInfoList);
        // Market price updates are ignored. Coin updates are routed by name, so an EOS update
        // refreshes the market list and any other coin refreshes the coin list.
        dataListener = new SocketClient.MarketDataListener() {
            @Override
            public void onMarketPriceUpdate(MarketInfo market) {
            }

            @Override
            public void onCoinPriceUpdate(MarketInfo coin) {
                if (coin.getName().equals("EOS")) {
                    view.updateMarketInfo(coin);
                } else
                    view.updateCoinInfo(coin);
            }
        };
        // A listener is registered on each successful reload. destroy removes the one held in
        // dataListener.
        SocketClient.getInstance().addDataUpdateListener(dataListener);
    }
}
