/*
 * Renders MarketInfo rows for a RecyclerView with the same name, yuan total and signed percent
 * badge as the coin list. It inflates item_eos_info instead and sets no per-position row
 * background. The list passed to the constructor is kept, and updateInfo and clear edit it in
 * place. The Context used for badge drawables comes from onCreateViewHolder, which must run before
 * binding.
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

public class EosInfoAdapter extends RecyclerView.Adapter<EosInfoAdapter.MarketInfoViewHolder> {

    private Context mContext;
    /**
     * This is the same list object the caller passed in, and it is never copied.
     */
    private List<MarketInfo> marketInfoList;

    public EosInfoAdapter(List<MarketInfo> marketInfoList) {
        this.marketInfoList = marketInfoList;
    }


    @Override
    public EosInfoAdapter.MarketInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eos_info, parent, false);

        return new MarketInfoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EosInfoAdapter.MarketInfoViewHolder holder, int position) {
        MarketInfo marketInfo = marketInfoList.get(position);

        holder.marketInfoItemName.setText(marketInfo.getSymbol());


        // Show market cap when available, otherwise fall back to the price
        String total = HtmlTextHelper.isEmpty(marketInfo.getMarketCapCny()) ?
                "￥ " + FormatUtils.separateNumber(marketInfo.getPriceCny(), 2) :
                "￥ " + FormatUtils.separateNumber(marketInfo.getMarketCapCny(), 2);

        holder.marketInfoItemTotal.setText(total);


        String valueChangeRat = marketInfo.getPercentChange24h() + "%";
        Drawable drawable;
        // A leading minus picks the red shape and keeps the text as it is. Everything else,
        // including 0, gets a plus prefix and the green shape, so "2.4" displays as "+2.4%".
        if (valueChangeRat.indexOf("-") == 0) {
            drawable = DrawableUtils.achieveDrawable(mContext, R.drawable.shape_red_corner);
            valueChangeRat = "" + valueChangeRat;
        } else {
            drawable = DrawableUtils.achieveDrawable(mContext, R.drawable.shape_green_corner);
            valueChangeRat = "+" + valueChangeRat;
        }
        holder.marketInfoItemValueChangeRat.setBackground(drawable);
        holder.marketInfoItemValueChangeRat.setText(valueChangeRat);

    }

    @Override
    public int getItemCount() {
        return marketInfoList.size();
    }

    /**
     * A row equal to an existing one replaces it at the same index, and any other row is appended.
     * notifyDataSetChanged then redraws all rows rather than a single item.
     */
    public void updateInfo(MarketInfo marketInfo) {
        if (marketInfoList.contains(marketInfo)) {
            int index = marketInfoList.indexOf(marketInfo);
            marketInfoList.remove(index);
            marketInfoList.add(index, marketInfo);
        } else {
            marketInfoList.add(marketInfo);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the other methods here, this one tolerates a null list. It sends no change
     * notification after clearing.
     */
    public void clear() {
        if (null != marketInfoList) {
            marketInfoList.clear();
        }

    }

    class MarketInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.market_info_item_name)
        TextView marketInfoItemName;
        @BindView(R.id.market_info_item_total)
        TextView marketInfoItemTotal;
        @BindView(R.id.market_info_item_value_change_rat)
        TextView marketInfoItemValueChangeRat;

        public MarketInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
