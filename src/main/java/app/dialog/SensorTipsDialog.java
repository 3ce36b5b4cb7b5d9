/*
 * Shows a sensor tips dialog with a close icon and a contact-us link; both dismiss it, and
 * contact-us then calls the optional listener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.living3d.effect.wallpapers.R;

public class SensorTipsDialog extends TransparentDialog implements View.OnClickListener {

    public ContactUsListener contactUsListener;

    public SensorTipsDialog(Context context) {
        super(context);
    }

    public interface ContactUsListener {
        void onContactUsClicked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // Dismissing before the callback lets the listener run with the dialog already
            // closing; with no listener set it only dismisses.
            case R.id.tv_contact_us:
                dismiss();
                if (contactUsListener != null) {
                    contactUsListener.onContactUsClicked();
                }
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sensor_tips);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
    }
}
