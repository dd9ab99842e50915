/*
 * Feeds the alert files to a RecyclerView: each row shows the file as a centre-cropped image and
 * its modification time as relative text. The adapter holds its own AlertsFileList and fills it
 * from replaceAlerts. A swipe through ItemMoveListener.onItemDismiss removes a row and passes the
 * file to the DeletionListener. Reordering is refused, and the row views are bound with
 * ButterKnife in the view holder.
 */
package com.belrelix.securedocs.impl.settings.alerts.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.AlertsFileList;
import com.belrelix.securedocs.impl.SecureApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import unnamed.ItemMoveListener;
import unnamed.ItemTouchViewHolder;

public class AlertsAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    private DeletionListener deletionListener;
    private AlertsFileList alerts = new AlertsFileList();

    public void setDeletionListener(DeletionListener deletionListener) {
        this.deletionListener = deletionListener;
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's, so later
     * changes to newAlerts do not alter the rows; every row is then redrawn.
     */
    public void replaceAlerts(AlertsFileList newAlerts) {
        alerts.clear();
        alerts.addAll(newAlerts);
        notifyDataSetChanged();
    }

    public File getAlert(int position) {
        return alerts.get(position);
    }

    @Override
    public AlertsAdapter.AlertsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vAlert = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alert, parent, false);
        return new AlertsViewHolder(vAlert);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertsViewHolder alertsViewHolder = (AlertsViewHolder) holder;
        File alert = alerts.get(position);
        // Loads through the application instance rather than the fragment, and with
        // DiskCacheStrategy.NONE nothing is written to Glide's disk cache.
        Glide.with(SecureApp.getInstance())
                .load(alert)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(alertsViewHolder.vIvAlert);
        // Day-level resolution with a one-week transition: a file from two days ago reads like "2
        // days ago" plus the time, while one older than a week gets an absolute date with the
        // time.
        CharSequence date = DateUtils.getRelativeDateTimeString(
                SecureApp.getInstance(),
                alert.lastModified(),
                DateUtils.DAY_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                DateUtils.FORMAT_SHOW_TIME);
        alertsViewHolder.vTvAlertInfo.setText(date);
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false refuses every drag, so row order is never changed by touch.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // The File is read before removal so the listener still receives it; the row animation is
        // then notified at the same position.
        File alert = alerts.get(position);
        alerts.remove(position);
        // With no listener set, the row only leaves this list and no deletion is reported.
        if (deletionListener != null) {
            deletionListener.onAlertDeleted(alert);
        }
        notifyItemRemoved(position);
    }

    /**
     * Holds the image and text views bound by ButterKnife for one alert row; selection and
     * clearing during touch gestures need no visual change here.
     */
    static class AlertsViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        @BindView(R.id.vIvAlert) ImageView vIvAlert;
        @BindView(R.id.vTvAlertInfo) TextView vTvAlertInfo;

        AlertsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            // No action required
        }

        @Override
        public void onItemClear() {
            // No action required
        }
    }

    @FunctionalInterface
    public interface DeletionListener {
        void onAlertDeleted(File alert);
    }

}
