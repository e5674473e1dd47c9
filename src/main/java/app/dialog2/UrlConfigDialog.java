/*
 * Edits a URL kept in preferences under the key given to the constructor. The field starts with
 * defaultUrl, and cancel dismisses through this class's own onClick. The confirm button runs
 * whatever listener the caller attaches, while saveUrl checks the text and stores it.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.bradanix.dsleeplb.MySleep.R;

import app.util.ScreenUtil;
import app.util.ToastUtil;

/*****
 * 修改url的对话框
 */
public class UrlConfigDialog extends Dialog implements View.OnClickListener {

    private EditText urlInput;
    private TextView cancelButton;
    private TextView sureButton;
    private String prefKey;

    public UrlConfigDialog(Context context, String prefKey, String defaultUrl) {
        super(context, R.style.MyDialogTheme);
        this.prefKey = prefKey;
        View view = View.inflate(context, R.layout.dialog_url_config, null);
        setContentView(view);
        urlInput = (EditText) view.findViewById(R.id.et);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        sureButton = (TextView) view.findViewById(R.id.tv_sure);
        cancelButton.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.9f);
        params.height = (int) (ScreenUtil.getInstance().getScreenHeight() * 0.8f);
        window.setGravity(Gravity.CENTER);

        urlInput.setText(defaultUrl);
        // Puts the cursor after the prefilled text; defaultUrl must not be null here, since its
        // length is read.
        urlInput.setSelection(defaultUrl.length());
    }

    public String saveUrl() {
        String url = urlInput.getText().toString();
        if (url.length() > 0 && (url.startsWith("http://") || url.startsWith("https://"))) {
            // The URL is stored under prefKey and committed before it is returned.
            BaseApplication.getAlarmEditor().putString(prefKey, url).commit();
            return url;
        }
        ToastUtil.showToast("url 格式不正确");
        // Null tells the caller the text was rejected and nothing was stored.
        return null;
    }

    public void setSureListener(View.OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
