/*
 * Builds a centred confirm/cancel dialog from the dialog_ask layout. The constructor inflates the
 * layout, keeps the three text views and wires cancel to dismiss, while callers set the message
 * and the confirm action through setters that return the dialog for chaining.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

import app.util.ScreenUtil;

/*****
 * 询问对话框
 */
public class AskDialog extends Dialog {

    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;

    public AskDialog(@NonNull Context context) {
        super(context, R.style.MyDialogTheme);
        // Runs in the constructor so the view fields are set before any setter can be called.
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_ask, null);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskDialog.this.dismiss();
            }
        });
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 80% of the screen width, e.g. a 1080 px wide screen gives 864.
        params.width = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.8f);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Only cancel dismisses on its own; this listener has to call dismiss itself if the dialog
     * should close.
     */
    public AskDialog setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
        return this;
    }

    public AskDialog setMessageText(String message) {
        messageView.setText(message);
        return this;
    }

}
