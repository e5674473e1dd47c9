/*
 * Hosts the settings screen. onClick dispatches by view id to popups for name, sleep target and
 * tips, an unbind confirmation, a toggle of the data-fetch mode, and an update-file upload. The
 * upload path runs only while BaseApplication reports CONNECTED. The uploader lists the files, a
 * single-choice dialog built once by createUpdateDialog is refilled on each showUpdateDialog, and
 * OK starts sending the picked file, with progress reaching the progress dialog through
 * UploadProgressListener. The fetch mode is an int preference, 0 for the current day and 1 for
 * all, and getDataText mirrors it.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ChoiceAdapter;
import app.callback.ProgressListener;
import app.dialog.DialogHelper;
import app.dialog2.ContentDialog;
import app.dialog2.ProgressDialog2;
import app.util.FileUploader;
import app.util.ToastUtil;

import media.NamedSelection;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.belnerel.sb.sleepmonitor.ConnectionState;
import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import view.CheckBox;
import view.SetNamePopup;
import view.SleepTargetPopup;
import view.SleepTipsPopup;

public class SettingActivity extends Activity {

    private LinearLayout rootLayout;
    TextView getDataText;
    private ContentDialog choiceDialog;
    private ChoiceAdapter choiceAdapter;
    private List<NamedSelection> choiceItems;
    /**
     * Position of the checked row in both choiceItems and updateFiles, or -1 when none is checked.
     * OK refuses to send while it is negative.
     */
    private int selectedIndex = -1;
    private NamedSelection selectedItem;
    private List<File> updateFiles;
    /**
     * Checkbox of the currently checked row, kept so it can be unticked directly when another row
     * is picked.
     */
    private CheckBox selectedCheckBox;
    private FileUploader uploader;
    private ProgressDialog2 progressDialog;

    /**
     * Holds the activity weakly so the uploader's listener does not keep a closed screen
     * reachable. Once the activity is gone, updates are dropped.
     */
    static class UploadProgressListener implements ProgressListener {

        WeakReference<SettingActivity> activityRef;

        public UploadProgressListener(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgress(final int progress, final int total) {

            final SettingActivity activity = activityRef.get();

            if (null != activity) {
                // Caps the value at total, so progress never shows more than the reported total.
                // For example, progress 1100 of total 1024 shows 1024.
                final int value = progress >= total ? total : progress;
                activity.progressDialog.setProgress(value);
            }
        }
    }


    /**
     * 列出可上传的更新文件，有文件时弹出选择对话框。
     */
    private void showUpdateDialog() {

        updateFiles = uploader.listFiles();

        if (updateFiles.size() > 0) {

            // The dialog, the adapter and the choiceItems list are created together on first use
            // and reused after that.
            if (null == choiceDialog) {
                createUpdateDialog();
            }

            // Refilled from the fresh file list each time, with every entry unselected and no
            // pick kept from an earlier opening. Indexes line up with updateFiles.
            choiceItems.clear();
            selectedIndex = -1;
            selectedItem = null;

            for (int i = 0; i < updateFiles.size(); ++i) {
                choiceItems.add(new NamedSelection(updateFiles.get(i).getName(), false));
            }

            choiceAdapter.notifyDataSetChanged();
            choiceDialog.show();

        } else {
            ToastUtil.showToast(getString(R.string.no_update_file));
        }

    }

    private void createUpdateDialog() {

        View dialogContent = View.inflate(this, R.layout.dialog_choises, null);
        ListView lv = (ListView) dialogContent.findViewById(R.id.lv);
        final TextView tv_cancel = (TextView) dialogContent.findViewById(R.id.tv_cancel);
        final TextView tv_ok = (TextView) dialogContent.findViewById(R.id.tv_ok);

        choiceItems = new ArrayList<>();
        choiceAdapter = new ChoiceAdapter(this, choiceItems);

        lv.setAdapter(choiceAdapter);

        // Shared by OK and cancel. OK with nothing checked shows a toast and returns, leaving the
        // dialog open. Otherwise the progress dialog is built once, its maximum is set to the
        // file's length, and sending starts before the choice dialog closes.
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v == tv_ok) {

                    if (selectedIndex < 0) {
                        ToastUtil.showToast("先选择文件");
                        return;
                    } else {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog2(SettingActivity.this);
                            progressDialog.hideTitle();
                            progressDialog.hideSpinner();
                            progressDialog.setMessageText("文件上传中...");
                        }
                        File file = updateFiles.get(selectedIndex);
                        progressDialog.setMaxProgress((int) file.length());
                        uploader.startSending(file);
                    }
                }

                choiceDialog.dismiss();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }

        };

        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking the checked row again changes nothing. Otherwise the old row is unticked
                // in both the model and the view, so at most one entry stays selected.
                if (position == selectedIndex) {
                    return;
                }

                if (null != selectedItem) {
                    selectedItem.setSelected(false);
                    selectedCheckBox.setChecked(false);
                }

                // Relies on the row layout having the checkbox as its first child.
                selectedCheckBox = (CheckBox) (((ViewGroup) view).getChildAt(0));
                selectedCheckBox.setChecked(true);

                selectedItem = choiceItems.get(position);
                selectedItem.setSelected(true);
                selectedIndex = position;
            }

        });

        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        choiceDialog = new ContentDialog(this);
        choiceDialog.setDialogView(dialogContent);
    }

    public void showNameDialog() {
        new SetNamePopup(this).show(rootLayout);
    }

    public void showTargetDialog() {
        new SleepTargetPopup(this).show(rootLayout);
    }

    public void showTipsDialog() {
        new SleepTipsPopup(this).show(rootLayout);
    }

    public void showAddressDialog() {
        DialogHelper.showRequestDialog(SettingActivity.this, getResources().getString(R.string.request_title), getResources()
                        .getString(R.string.to_unbind),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogHelper.requestDialog.dismiss();
                        // Confirming the unbind clears the stored value under "add".
                        BaseApplication.getAlarmEditor().putString("add", null).commit();
                    }
                });
    }

    public void toggleDataMethod() {

        // Flips between 0 and 1 and updates the label. Any other stored value is left as it is.
        switch (SettingsPreferences.getInstance().getInt("key_getdatamethod", 0)) {

            case 0:
                SettingsPreferences.getInstance().saveInt("key_getdatamethod", 1);
                getDataText.setText("所有");
                break;

            case 1:
                SettingsPreferences.getInstance().saveInt("key_getdatamethod", 0);
                getDataText.setText("当天");
                break;

            default:
                break;
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toBack:
                onBackPressed();
                break;
            case R.id.setname_rl:
                showNameDialog();
                break;
            case R.id.target_rl:
                showTargetDialog();
                break;
            case R.id.tips_rl:
                showTipsDialog();
                break;
            case R.id.address_rl:
                showAddressDialog();
                break;
            case R.id.mode_rl:
                toggleDataMethod();
                break;
            case R.id.upgrade_rl:

                if (BaseApplication.getInstance().getConnectionState() == ConnectionState.CONNECTED) {
                    // The listener is attached only on the first upgrade click in this activity.
                    if (null == uploader) {
                        uploader = FileUploader.getInstance(new UploadProgressListener(this));
                    }
                    showUpdateDialog();
                } else {
                    ToastUtil.showToast("请先连接蓝牙");
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        rootLayout = (LinearLayout) findViewById(R.id.all_layout);

        getDataText = (TextView) findViewById(R.id.getData_tv);

        // Any value other than 0 shows "所有", which matches the toggle's 1.
        if (SettingsPreferences.getInstance().getInt("key_getdatamethod", 0) == 0) {
            getDataText.setText("当天");
        } else {
            getDataText.setText("所有");
        }
    }
}
