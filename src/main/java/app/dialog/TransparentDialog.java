/*
 * Base dialog with a transparent window background and a transparent system title divider, where
 * the platform provides one; taps outside the window do not cancel it. Subclasses must call
 * super.onCreate for these settings to apply.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

public class TransparentDialog extends Dialog {
    public TransparentDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The identifier lookup may find no view, which the null check below covers.
        View divider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));

        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public TransparentDialog(Context context, int i) {
        super(context, i);
    }

}
