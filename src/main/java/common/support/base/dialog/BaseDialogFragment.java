package common.support.base.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Common parent of the app's fragment dialogs.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
