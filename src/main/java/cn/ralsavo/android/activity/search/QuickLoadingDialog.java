/*
 * A loading dialog that uses the loading style and the loading layout, with outside-touch
 * cancellation set by the caller; dismiss only forwards to Dialog.
 */
package cn.ralsavo.android.activity.search;

import android.app.Dialog;
import android.content.Context;

import cn.ralsavo.android.R;

public class QuickLoadingDialog extends Dialog {
    public QuickLoadingDialog(Context context, boolean isCancel) {
        super(context, R.style.loadingDialogStyle);
        setContentView(R.layout.v3_dialog_loading);
        setCanceledOnTouchOutside(isCancel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
