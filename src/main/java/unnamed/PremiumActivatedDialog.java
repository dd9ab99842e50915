/*
 * Shows a message in a custom layout with a Done button. The message travels in the arguments
 * bundle, so it is restored when the dialog is recreated.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrelix.securedocs.R;

public class PremiumActivatedDialog extends BaseDialogFragment {

    public static void showActivatedMessage(String message, FragmentManager fragmentManager) {
        PremiumActivatedDialog fragment = new PremiumActivatedDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.showAllowingStateLoss(fragmentManager, "ActivatedDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomDialog);

        // Inflated without a parent because the builder attaches the view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_premium_activated, null, false);
        ((TextView) root.findViewById(R.id.vTvMessage)).setText(getArguments().getString("message"));

        builder.setView(root);
        builder.setNeutralButton(R.string.done, (dialog, which) -> dialog.dismiss());

        return builder.create();
    }
}
