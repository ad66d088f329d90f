package common.support.base.dialog;

/**
 * Button callbacks of StandardDialog.
 */
public interface IStandardDialogAction {

    void clickCancel();

    void clickConfirm();
}
