/*
 * Shows whatever its presenter reports through the SubscriptionsView callbacks: a progress bar, an
 * error line, or the SKU list handed to the adapter. onCreateView builds everything at once. It
 * binds the fields, wires the list to its adapter and click support, and inflates one row per
 * trial feature. onDestroyView releases the bindings. A tap does not reach the presenter directly
 * but goes out on the default EventBus, so acting on it depends on a subscriber registered at that
 * moment.
 */
package com.belrelix.securedocs.impl.inapp.subscription;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseMvpFragment;
import unnamed.ItemClickSupport;
import unnamed.PresenterHolder;
import unnamed.SkuHolder;
import unnamed.SkuList;
import unnamed.SubscriptionsPresenter;
import unnamed.SubscriptionsView;
import unnamed.TrialFeature;

/**
 * Lists the subscriptions with their prices above the premium features. Tapping one posts it as a
 * SkuHolder, which the host's PurchasePresenter buys.
 */
public class SubscriptionFragment extends BaseMvpFragment<SubscriptionsView, SubscriptionsPresenter>
        implements SubscriptionsView, ItemClickSupport.OnItemClickListener {

    @BindView(R.id.vRvSubscriptions) RecyclerView vRvSubscriptions;
    @BindView(R.id.vPbProgress) ProgressBar vPbProgress;
    @BindView(R.id.vTvError) TextView vTvError;
    @BindView(R.id.vLlFeatures) LinearLayout vLlFeatures;
    /**
     * A new adapter is made with each view, so after the view is rebuilt the list stays empty
     * until showSubscriptions runs again.
     */
    private SubscriptionAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected PresenterHolder<SubscriptionsView, SubscriptionsPresenter> createPresenter() {
        // The presenter receives the host activity, not this fragment, as its constructor
        // argument.
        return new PresenterHolder<>(this, new SubscriptionsPresenter(getBaseActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_subscriptions, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new SubscriptionAdapter();
        vRvSubscriptions.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turned off so that an enclosing scrolling parent, if the layout has one, moves the list
        // together with the feature rows instead of the list scrolling on its own.
        vRvSubscriptions.setNestedScrollingEnabled(false);
        vRvSubscriptions.setAdapter(adapter);
        ItemClickSupport.from(vRvSubscriptions).setOnItemClickListener(this);
        // Each row is inflated with vLlFeatures as parent only for its layout params. Because
        // inflate was told not to attach, addView attaches it by hand. An empty feature list
        // simply leaves the container empty.
        for (TrialFeature feature : TrialFeature.getAll()) {
            View row = inflater.inflate(R.layout.item_trial_feature, vLlFeatures, false);
            ((ImageView) row.findViewById(R.id.vIvIcon)).setImageResource(feature.getIconRes());
            ((TextView) row.findViewById(R.id.vTvTitle)).setText(feature.getTitleRes());
            vLlFeatures.addView(row);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, and the callbacks below all touch them, so
        // they need the view to still exist.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View v) {
        // The SKU is read from the adapter's current items at the clicked position. If no
        // subscriber for SkuHolder is registered, the post has no effect on the purchase.
        EventBus.getDefault().post(new SkuHolder(adapter.getItem(position)));
    }

    @Override
    public void showSubscriptions(SkuList skuList) {
        // A successful load hides any earlier error but leaves the progress bar alone; hiding it
        // is hideProgress's job.
        vTvError.setVisibility(View.GONE);
        adapter.setItems(skuList);
    }

    @Override
    public void showError(String message) {
        vTvError.setText(message);
        vTvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        vPbProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        vPbProgress.setVisibility(View.GONE);
    }
}
