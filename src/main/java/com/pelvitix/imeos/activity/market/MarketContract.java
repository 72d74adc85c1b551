/*
 * Defines the two-way contract for the market screen: the presenter is told to fetch market data,
 * and the view receives whole lists of entries or single updated entries for two separate lists.
 */
package com.pelvitix.imeos.activity.market;

import com.pelvitix.imeos.base.PresenterView;
import com.pelvitix.imeos.base.Presenter;
import com.pelvitix.imeos.data.model.MarketInfo;

import java.util.List;

public class MarketContract {

    public interface MarketView extends PresenterView<MarketPresenter> {

        void loadMarketInfoList(List<MarketInfo> marketInfos);

        void updateMarketInfo(MarketInfo marketInfo);

        void loadCoinInfoList(List<MarketInfo> coinList);

        void updateCoinInfo(MarketInfo coinInfo);
    }

    interface MarketPresenter extends Presenter {

        void receiveMarketInfo();
    }
}
