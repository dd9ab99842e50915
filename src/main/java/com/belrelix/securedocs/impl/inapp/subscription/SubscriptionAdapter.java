/*
 * Supplies the rows of the subscription list. getItemLayoutRes and newViewHolder give the base
 * adapter the row layout and the holder type. onBindViewHolder copies the title and price of the
 * SKU at a position into that row's two text views.
 */
package com.belrelix.securedocs.impl.inapp.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.inapp.model.Sku;

import unnamed.BaseRecyclerAdapter;

/**
 * One row per subscription: its title and its price as Play formats it.
 */
public class SubscriptionAdapter extends BaseRecyclerAdapter<Sku, SubscriptionAdapter.SkuViewHolder> {

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_subscription;
    }

    @Override
    protected BaseViewHolder newViewHolder(View rootView) {
        return new SkuViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder here only ever returns a SkuViewHolder.
        SkuViewHolder skuHolder = (SkuViewHolder) holder;
        Sku sku = getItem(position);
        skuHolder.vTvTitle.setText(sku.title);
        skuHolder.vTvPrice.setText(sku.price);
    }

    static class SkuViewHolder extends BaseViewHolder {

        @BindView(R.id.vTvTitle) TextView vTvTitle;
        @BindView(R.id.vTvPrice) TextView vTvPrice;

        SkuViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills both text views before any onBindViewHolder call
            // reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
