/*
 * Shows a simple alert dialog fragment and reports the pressed button through EventBus. All the
 * static show methods funnel into showFullDialog, which stores the title, message, button labels
 * and request code in the arguments bundle so they survive recreation. onCreateDialog reads these
 * values back, and each button posts a ButtonClickEvent carrying that request code before it
 * dismisses the dialog. Subscribers tell dialogs apart by the request code.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;

public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Shows the message with a single neutral button and no title.
     */
    public static void showWithNeutralButton(String message, String neutralButton, FragmentManager fragmentManager,
                                             int requestCode) {
        showFullDialog(null, message, null, null, neutralButton, fragmentManager, requestCode);
    }

    public static void showTitledNeutral(String title, String message, String neutralButton, FragmentManager fragmentManager,
                                         int requestCode) {
        showFullDialog(title, message, null, null, neutralButton, fragmentManager, requestCode);
    }

    public static void showPositiveNegative(String message, String positiveButton, String negativeButton,
                                            FragmentManager fragmentManager, int requestCode) {
        showTitledPositiveNegative(null, message, positiveButton, negativeButton, fragmentManager, requestCode);
    }

    public static void showTitledPositiveNegative(String title, String message, String positiveButton, String negativeButton,
                                                  FragmentManager fragmentManager, int requestCode) {
        showFullDialog(title, message, positiveButton, negativeButton, null, fragmentManager, requestCode);
    }

    /**
     * A null label leaves its button unset, and AlertDialog shows no button whose label is null.
     * Every alert dialog uses the same fragment tag.
     */
    public static void showFullDialog(String title, String message, String positiveButton, String negativeButton,
                                      String neutralButton, FragmentManager fragmentManager, int requestCode) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        args.putString("positive_button", positiveButton);
        args.putString("negative_button", negativeButton);
        args.putString("neutral_button", neutralButton);
        args.putInt("request_code", requestCode);
        dialogFragment.setArguments(args);

        // The commit tolerates state loss, so this can be called after the host has saved its
        // state.
        dialogFragment.showAllowingStateLoss(fragmentManager, "alertDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final int requestCode = getArguments().getInt("request_code");
        builder.setTitle(getArguments().getString("TITLE"));
        builder.setMessage(getArguments().getString("MESSAGE"));
        // Each listener posts its button type with the captured request code and then dismisses
        // the dialog.
        builder.setPositiveButton(getArguments().getString("positive_button"), (dialog, which) -> {
            EventBus.getDefault().post(new ButtonClickEvent(ButtonClickEvent.ButtonType.POSITIVE, requestCode));
            dismissAllowingStateLoss();
        });
        builder.setNegativeButton(getArguments().getString("negative_button"), (dialog, which) -> {
            EventBus.getDefault().post(new ButtonClickEvent(ButtonClickEvent.ButtonType.NEGATIVE, requestCode));
            dismissAllowingStateLoss();
        });
        builder.setNeutralButton(getArguments().getString("neutral_button"), (dialog, which) -> {
            EventBus.getDefault().post(new ButtonClickEvent(ButtonClickEvent.ButtonType.NEUTRAL, requestCode));
            dismissAllowingStateLoss();
        });

        return builder.create();
    }

    /**
     * Posted on EventBus for whichever button was pressed; requestCode identifies the dialog.
     */
    public static class ButtonClickEvent {

        public final ButtonType type;
        public final int requestCode;

        public enum ButtonType {
            POSITIVE,
            NEGATIVE,
            NEUTRAL
        }

        public ButtonClickEvent(ButtonType type, int requestCode) {
            this.type = type;
            this.requestCode = requestCode;
        }
    }

}
