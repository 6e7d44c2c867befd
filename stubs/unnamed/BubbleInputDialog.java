// Stand-in for the sticker library's text input dialog. Nothing in the app shows it, so it holds
// only its completion callback.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BubbleInputDialog extends Dialog {

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String content);
    }

    private CompleteCallBack completeCallBack;

    public BubbleInputDialog(Context context) {
        super(context);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }
}
