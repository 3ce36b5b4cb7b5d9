/*
 * Finishes a feedback submission from RatingDialog. On success it clears both inputs, enables the
 * submit button again, thanks the user, and resets and closes the dialog. On failure it only
 * enables submit again and shows a retry message.
 */
package app.dialog;

import android.util.Log;
import android.widget.Toast;

import com.norvenor.live.wallpapers.network.CommonCallback;

/**
 * 意见反馈 响应回调
 */
public class FeedbackCallback extends CommonCallback {

    public final RatingDialog dialog;

    public FeedbackCallback(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object o) {
        Log.d("RatingDialog", o.toString());
        RatingDialog.getEmailInput(dialog).setText("");
        RatingDialog.getSuggestionInput(dialog).setText("");
        RatingDialog.getSubmitButton(dialog).setEnabled(true);
        // The toast uses the dialog's activity as its context.
        Toast.makeText(RatingDialog.getActivity(dialog), "Thanks for your feedback", Toast.LENGTH_SHORT).show();
        dialog.resetAndDismiss();
    }

    @Override
    public void onFailure(Throwable t, boolean responseFailed) {
        Log.d("RatingDialog", t.toString());
        // The fields are kept so the user can send them again.
        RatingDialog.getSubmitButton(dialog).setEnabled(true);
        Toast.makeText(RatingDialog.getActivity(dialog), "Feedback failed, please try again", Toast.LENGTH_SHORT).show();
    }
}
