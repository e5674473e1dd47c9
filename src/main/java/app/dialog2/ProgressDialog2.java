/*
 * Centred progress dialog that combines a title, a message, a spinner and a horizontal bar
 * inflated from dialog_progress. Callers hide the parts they do not need and drive the bar by
 * calling setMaxProgress before a run of setProgress calls. Each visibility setter changes the
 * view only when its state differs.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

import app.util.ScreenUtil;

/*****
 * 进度对话框
 */
public class ProgressDialog2 extends Dialog{

    private TextView titleView;
    private TextView messageView;
    private ProgressBar spinner;
    private ProgressBar progressBar;

    public ProgressDialog2(Context context) {
        super(context, R.style.MyDialogTheme);
        initViews();
    }

    private void initViews(){
        View view = View.inflate(getContext(), R.layout.dialog_progress, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        spinner = (ProgressBar) view.findViewById(R.id.pb);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_horizontal);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.9f);
        window.setGravity(Gravity.CENTER);
    }

    public void hideTitle(){
        if(titleView.getVisibility() != View.GONE){
            titleView.setVisibility(View.GONE);
        }
    }

    public void setMaxProgress(int max){
        // Progress is zeroed before the new maximum is set, so each new range starts from an empty
        // bar.
        progressBar.setProgress(0);
        progressBar.setMax(max);
    }

    public void setTitleText(String title){
        // Setting text also makes the title visible again after hideTitle.
        titleView.setText(title);
        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void hideSpinner(){
        if(spinner.getVisibility() != View.GONE){
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Read against the maximum last passed to setMaxProgress.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    public void setMessageText(String message){
        // Like the title, the message is shown again whenever text is set.
        messageView.setText(message);
        if (messageView.getVisibility() != View.VISIBLE) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if(progressBar.getVisibility() != View.GONE){
            // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
            progressBar.setVisibility(View.GONE);
        }
    }
}
