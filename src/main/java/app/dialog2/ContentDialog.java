/*
 * Shows a caller-supplied view in a centred dialog sized to 90% of the screen width and 80% of its
 * height.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bradanix.dsleeplb.MySleep.R;

import app.util.ScreenUtil;

/*****
 * 完全自定义的内容对话框
 */
public class ContentDialog extends Dialog{

    public ContentDialog(Context context) {
        super(context, R.style.MyDialogTheme);
    }

    public void setDialogView(View view){//直接外部设置dialog的view
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizing is applied only when a view is set; e.g. a 1080×1920 screen gives a 972×1536
        // dialog.
        params.width = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.9f);
        params.height = (int) (ScreenUtil.getInstance().getScreenHeight() * 0.8f);
        window.setGravity(Gravity.CENTER);
    }
}
