/*
 * Runs the break-in alerts settings screen: a switch that turns alerts on or off, and a list of
 * alert image files that can be tapped to preview or swiped away to delete. The presenter pushes
 * state in through the BreakinAlertsView methods (showAlerts, setAlertsEnabled, showPremiumPrompt,
 * refreshList, showError). User actions go back out through getPresenter(): setAlertsEnabled,
 * openPreview, deleteFile and goBack. Turning alerts on first goes through a camera permission
 * request, and alerts are only stored as enabled once that permission is granted. The bound view
 * fields are valid from onCreateView until onDestroyView unbinds them.
 */
package com.belrelix.securedocs.impl.settings.alerts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.model.AlertsFileList;
import com.belrelix.securedocs.impl.settings.alerts.adapter.AlertsAdapter;

import java.io.File;

import unnamed.Analytics;
import unnamed.BaseMvpDialogFragment;
import unnamed.BreakinAlertsPresenter;
import unnamed.BreakinAlertsView;
import unnamed.CameraPermissionHelper;
import unnamed.ItemClickSupport;
import unnamed.ItemTouchCallback;
import permissions.dispatcher.PermissionRequest;
import unnamed.PermissionDialogs;
import unnamed.PresenterHolder;

public class BreakinAlertsFragment
        extends BaseMvpDialogFragment<BreakinAlertsView, BreakinAlertsPresenter>
        implements AlertsAdapter.DeletionListener, ItemClickSupport.OnItemClickListener, BreakinAlertsView {

    @BindView(R.id.vRvAlerts) RecyclerView vRvAlerts;
    @BindView(R.id.vLlEmpty) LinearLayout vLlEmpty;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.vSwAlerts) Switch vSwAlerts;
    @BindView(R.id.vTvAlertsStatus) TextView vTvAlertsStatus;
    @BindView(R.id.break_in_title) TextView vTvBreakInTitle;
    @BindView(R.id.break_in_text) TextView vTvBreakInText;
    private AlertsAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected PresenterHolder<BreakinAlertsView, BreakinAlertsPresenter> createPresenter() {
        return new PresenterHolder<>(
                this,
                new BreakinAlertsPresenter(getAppCompatActivity())
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fr_alerts,
                container,
                false
        );
        // Bind before setupToolbar, because it reads the bound toolbar field; the Unbinder is kept
        // so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, view);
        setupToolbar();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is created here, before super attaches the presenter, whose cached list is
        // shown at once.
        setupRecyclerView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // After this the bound view fields are null, so the view-updating methods below need a
        // fresh onCreateView before they touch the views again.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void showPremiumPrompt() {
        setPremiumActive(true);
        vSwAlerts.setEnabled(false);
    }

    @Override
    public void setAlertsEnabled(boolean enabled) {
        vSwAlerts.setChecked(enabled);
        vTvAlertsStatus.setText(enabled ? R.string.on : R.string.off);
        updateBreakInTexts(enabled);
    }

    private void updateBreakInTexts(boolean enabled) {
        vTvBreakInTitle.setText(enabled ? R.string.no_break_in_attempts : R.string.break_in_alerts_off_title);
        vTvBreakInText.setText(enabled ? R.string.break_alerts_text : R.string.break_in_alerts_off);
    }


    @Override
    public void refreshList() {
        // A non-empty adapter is left as it is, because row removals are animated by the adapter
        // itself. After the last row is swiped away the count is 0, and the empty layout takes
        // over.
        if (adapter.getItemCount() == 0) {
            setPremiumActive(true);
        }
    }

    @OnClick(R.id.vSwAlerts)
    public void onAlertsClick(Switch vSwAlerts) {
        if (vSwAlerts.isChecked()) {
            Analytics.logPermissionRequest(getContext(), new String[]{Manifest.permission.CAMERA});
            CameraPermissionHelper.requestCameraPermission(this);
        } else {
            setAlertsEnabled(false);
            getPresenter().setAlertsEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets the result first. Then a denied first entry forces alerts off in both
        // view and presenter. An empty result array leaves the state unchanged here.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            setAlertsEnabled(false);
            getPresenter().setAlertsEnabled(false);
        }
    }

    public void onPermissionGranted() {
        // The only place in this class that stores alerts as enabled.
        setAlertsEnabled(true);
        getPresenter().setAlertsEnabled(true);
    }

    public void showPermissionRationale(PermissionRequest callback) {
        // The user is shown why the camera is needed; the callback continues or cancels the
        // pending request, and permissionDialogListener handles the dialog buttons.
        PermissionDialogs.showPermissionDialog(
                getContext(),
                R.string.need_access_camera,
                R.string.permission_camera_rationale,
                callback,
                permissionDialogListener
        );
    }

    public void onPermissionDenied() {
        setAlertsEnabled(false);
        getPresenter().setAlertsEnabled(false);
        Toast.makeText(getContext(), R.string.permission_camera_denied, Toast.LENGTH_LONG).show();
    }

    public void onPermissionNeverAskAgain() {
        // The permission can no longer be requested, so alerts are switched off and the user is
        // pointed to the system settings dialog instead.
        setAlertsEnabled(false);
        getPresenter().setAlertsEnabled(false);
        PermissionDialogs.showSettingsDialog(getContext(),
                R.string.need_access_camera,
                R.string.permission_camera_neverask,
                permissionDialogListener);
    }

    /**
     * Shared by the rationale and settings dialogs. When called, it resets alerts to off in the
     * view and in the presenter, so the switch does not stay on without the permission.
     */
    private DialogInterface.OnClickListener permissionDialogListener = (dialog, which) -> {
        setAlertsEnabled(false);
        getPresenter().setAlertsEnabled(false);
    };
    private void setupToolbar() {
        getAppCompatActivity().setSupportActionBar(toolbar);

        ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
        // Not null here because the toolbar was just installed as the support action bar.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.settings_break_in_alerts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow asks the presenter to navigate back; the item is still passed to super, and
        // super's result is returned.
        if (item.getItemId() == android.R.id.home) {
            getPresenter().goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showError(String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    private void setupRecyclerView() {
        // Rows are managed through the adapter; setHasFixedSize tells the RecyclerView its own
        // size does not depend on the adapter contents.
        vRvAlerts.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        vRvAlerts.setLayoutManager(llm);
        DividerItemDecoration decoration =
                new DividerItemDecoration(vRvAlerts.getContext(), llm.getOrientation());
        adapter = new AlertsAdapter();
        // Swipe deletions in the adapter come back to this fragment as onAlertDeleted.
        adapter.setDeletionListener(this);
        vRvAlerts.addItemDecoration(decoration);
        vRvAlerts.setAdapter(adapter);
        ItemClickSupport.from(vRvAlerts).setOnItemClickListener(this);
        // The touch callback is built on the adapter, so a swipe reaches
        // AlertsAdapter.onItemDismiss.
        ItemTouchCallback callback = new ItemTouchCallback(adapter, false, true);
        new ItemTouchHelper(callback).attachToRecyclerView(vRvAlerts);
    }

    @Override
    public void showAlerts(AlertsFileList alerts) {
        // An empty list only switches to the empty layout; the adapter keeps its previous rows,
        // hidden.
        if (alerts.isEmpty()) {
            setPremiumActive(true);
        } else {
            setPremiumActive(false);
            adapter.replaceAlerts(alerts);
        }

    }

    @Override
    public void setPremiumActive(boolean active) {
        vLlEmpty.setVisibility(active ? View.VISIBLE : View.GONE);
        vRvAlerts.setVisibility(active ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(RecyclerView parent, int position, View view) {
        // Positions come from the same adapter list, so the tapped row maps straight to its File.
        getPresenter().openPreview(adapter.getAlert(position));
    }

    @Override
    public void onAlertDeleted(File file) {
        // By this point the adapter has already removed the row, so the presenter only has to
        // delete the file itself.
        getPresenter().deleteFile(file);
    }
}
