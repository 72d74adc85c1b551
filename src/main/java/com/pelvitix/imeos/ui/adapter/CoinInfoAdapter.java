/*
 * Shows a list of MarketInfo rows in a RecyclerView, each with a symbol, a yuan amount and a
 * coloured 24-hour percent change badge. The caller's list is held directly, so updateInfo and
 * clear also change the caller's list. onCreateViewHolder records the Context that
 * onBindViewHolder later uses to load drawables, so binding depends on a holder having been
 * created first. The last row gets a distinct bottom background.
 */
package com.pelvitix.imeos.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.data.model.MarketInfo;
import com.pelvitix.imeos.util.DrawableUtils;
import com.pelvitix.imeos.util.FormatUtils;
import com.pelvitix.imeos.util.HtmlTextHelper;

import java.util.List;

public class CoinInfoAdapter extends RecyclerView.Adapter<CoinInfoAdapter.MarketInfoViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder, and null until the first holder is created.
     */
    private Context mContext;
    private List<MarketInfo> marketInfoList;


    public CoinInfoAdapter(List<MarketInfo> marketInfoList) {
        this.marketInfoList = marketInfoList;
    }


    @Override
    public CoinInfoAdapter.MarketInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_info, parent, false);

        return new MarketInfoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CoinInfoAdapter.MarketInfoViewHolder holder, int position) {
        MarketInfo marketInfo = marketInfoList.get(position);

        holder.marketInfoItemName.setText(marketInfo.getSymbol());

        // Show market cap when available, otherwise fall back to the price
        String total = HtmlTextHelper.isEmpty(marketInfo.getMarketCapCny()) ?
                "￥ " + FormatUtils.separateNumber(marketInfo.getPriceCny(), 2) :
                "￥ " + FormatUtils.separateNumber(marketInfo.getMarketCapCny(), 2);

        holder.marketInfoItemTotal.setText(total);


        // The sign decides the badge. "-3.2" becomes "-3.2%", starts with a minus and gets the red
        // shape with its text unchanged. "1.5" becomes "+1.5%" on green, and zero also counts as
        // positive and shows "+0%".
        String valueChangeRat = marketInfo.getPercentChange24h() + "%";
        Drawable drawable;
        if (valueChangeRat.indexOf("-") == 0) {
            drawable = DrawableUtils.achieveDrawable(mContext, R.drawable.shape_red_corner);
            valueChangeRat = "" + valueChangeRat;
        } else {
            drawable = DrawableUtils.achieveDrawable(mContext, R.drawable.shape_green_corner);
            valueChangeRat = "+" + valueChangeRat;
        }
        holder.marketInfoItemValueChangeRat.setBackground(drawable);
        holder.marketInfoItemValueChangeRat.setText(valueChangeRat);



        // Only the final position gets the bottom background. With three items, position 2 uses
        // bg_project_list_bot and positions 0 and 1 use bg_project_list_mid. A null drawable
        // leaves the recycled view's previous background in place.
        Drawable rootBackground = position == marketInfoList.size() - 1 ? DrawableUtils.achieveDrawable(mContext, R.drawable.bg_project_list_bot) : DrawableUtils.achieveDrawable(mContext, R.drawable.bg_project_list_mid);
        if (rootBackground != null) {
            holder.rootView.setBackground(rootBackground);
        }

    }

    @Override
    public int getItemCount() {
        return marketInfoList.size();
    }

    /**
     * Matching uses MarketInfo.equals. A match is replaced at its own index, which keeps the row
     * order, and anything else is appended. The whole list is then redrawn.
     */
    public void updateInfo(MarketInfo marketInfo) {
        if (marketInfoList.contains(marketInfo)) {
            int index = marketInfoList.indexOf(marketInfo);
            marketInfoList.remove(index);
            marketInfoList.add(index,marketInfo);
        }else {
            marketInfoList.add(marketInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list without any change notification, so the RecyclerView is not told
     * about it here.
     */
    public void clear () {
        marketInfoList.clear ();
    }

    class MarketInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.market_info_item_name)
        TextView marketInfoItemName;
        @BindView(R.id.market_info_item_total)
        TextView marketInfoItemTotal;
        @BindView(R.id.market_info_item_value_change_rat)
        TextView marketInfoItemValueChangeRat;

        View rootView;

        public MarketInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;

        }
    }
}
