/*
 * Shows a full-height progress dialog whose text can be changed while it is open by posting a
 * ProgressMessageEvent on EventBus. The fragment registers with EventBus when the dialog is built
 * and unregisters when it is dismissed. dismissProgress finds the fragment by its fixed tag.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrelix.securedocs.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgressDialogFragment extends BaseDialogFragment {

    private TextView messageView;

    /**
     * Cancelable by default.
     */
    public static void showProgress(String message, FragmentManager fragmentManager) {
        showCancelableProgress(message, fragmentManager, true);
    }

    public static void showCancelableProgress(String message, FragmentManager fragmentManager, boolean cancelable) {
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        dialogFragment.setCancelable(cancelable);
        Bundle args = new Bundle();
        args.putString("MESSAGE", message);
        dialogFragment.setArguments(args);

        dialogFragment.showAllowingStateLoss(fragmentManager, "progressDialog");
    }

    /**
     * Does nothing when no fragment with the progress tag is present.
     */
    public static void dismissProgress(FragmentManager fragmentManager) {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag("progressDialog");
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.TransparentDialog_Alert);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_progress, null, false);
        // The minimum height is the screen height in pixels, so the transparent view covers the
        // whole display.
        root.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        messageView = (TextView) root.findViewById(android.R.id.message);
        messageView.setText(getArguments().getString("MESSAGE"));
        builder.setView(root);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface di) {
        EventBus.getDefault().unregister(this);
        super.onDismiss(di);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressMessageEvent event) {
        // isAdded guards against events that arrive after the fragment is no longer attached.
        if (isAdded()) {
            messageView.setText(event.text);
        }

    }

    /**
     * text replaces the message currently shown.
     */
    public static class ProgressMessageEvent {
        public String text;
    }
}
