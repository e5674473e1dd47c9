/*
 * Lists the stored daily sleep records newest first and lets the user tick some of them. It then
 * uploads the ticked records one at a time as JSON POSTs to a server URL that the user can edit.
 * The upload is a chain: each success or error callback posts the next record, so only one request
 * is in flight at a time. The callbacks send messages to UploadHandler, which refreshes the
 * progress dialog and, at the end, redraws the list, closes the dialog and reports how many
 * records failed. A record's flagged field holds its selection and is cleared when that record
 * uploads.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.DayDataAdapter;
import app.dialog2.AskDialog;
import app.dialog2.ProgressDialog2;
import app.dialog2.UrlConfigDialog;
import app.util.SleepJson;
import app.util.ToastUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.bradanix.dsleeplb.MySleep.R;

import network.NetworkUtil;
import network.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import view.CheckBox;

public class UploadActivity extends Activity {

    private TextView urlView;
    private ListView listView;
    private DayDataAdapter adapter;
    /**
     * All stored day records, sorted newest first. The adapter shows this same list, so changes to
     * flagged appear after notifyDataSetChanged.
     */
    private List<SleepDayRecord> records;
    /**
     * A snapshot of the flagged records, taken when upload is tapped. The upload chain indexes
     * into this list.
     */
    private List<SleepDayRecord> selectedRecords;

    private UrlConfigDialog urlDialog;
    private ProgressDialog2 progressDialog;
    private AskDialog alertDialog;

    // 服务器地址
    private String serverUrl = BaseApplication.getAlarmPreferences().getString("serverUrl", "http://"
            + "203.0.113.10:" + 8086 + '/' + "smartlock/" + "open");

    /**
     * The 1-based count of records posted in this run. The record at currentIndex - 1 is the one
     * whose response is pending.
     */
    private int currentIndex = 1;
    /**
     * The number of failed posts in the current run. startUpload resets it.
     */
    private int errorCount;

    private UploadHandler handler;

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * destroyed activity alive. Message what 0 or 1 refreshes the progress text, and 2 ends the
     * run.
     */
    static class UploadHandler extends Handler {

        private WeakReference<UploadActivity> activityRef;

        public UploadHandler(UploadActivity activity) {
            activityRef = new WeakReference<UploadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or finishing are dropped, so no
            // dialog is shown on a dead window.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                case 1:
                    activity.showProgress();
                    break;
                case 2:
                    // Redraws the list so that successfully uploaded records show unticked.
                    activity.adapter.notifyDataSetChanged();
                    activity.dismissProgress();
                    if (activity.errorCount > 0) {
                        ToastUtil.showToast(activity.errorCount + " 条数据上传失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_upload);

        urlView = (TextView) findViewById(R.id.tv_url);
        urlView.setText(serverUrl);

        listView = (ListView) findViewById(R.id.lv_data);
        records = DatabaseManager.findAll(SleepDayRecord.class);
        if (records != null) {
            // Sorts by start time in descending order at whole-second precision, so two records
            // that start in the same second compare equal.
            Collections.sort(records, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareRecords((SleepDayRecord) o1, (SleepDayRecord) o2);
                }
                public int compareRecords(SleepDayRecord record1, SleepDayRecord record2) {
                    // For example, with record1 at 1000000 ms and record2 at 2000000 ms, this
                    // gives 2000 - 1000 = 1000, which is positive, so the newer record2 sorts
                    // first.
                    return (int)(record2.startTime / 1000 - record1.startTime / 1000);
                }
            });
        }
        selectedRecords = new ArrayList<>();
        adapter = new DayDataAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewGroup itemLayout = (ViewGroup) view;
                // This expects the first child of each row layout to be the CheckBox.
                CheckBox checkBox = (CheckBox) itemLayout.getChildAt(0);
                SleepDayRecord day = records.get(position);
                // Toggling the flag on the record itself means the selection does not depend on a
                // reused row view, and it is what the upload button reads.
                day.flagged = !day.flagged;
                checkBox.setChecked(day.flagged);
            }
        });
        handler = new UploadHandler(this);
    }

    /**
     * 开始上传数据
     */
    private void startUpload() {
        final RequestManager requestManager = RequestManager.getInstance(this);
        // Counters are reset so that a second run starts again from the first selected record.
        currentIndex = 1;
        errorCount = 0;
        showProgress();
        successListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // 上传成功，进行下一次循环
                Log.i("MyTag", "response:" + response);
                // On the first response currentIndex is 1, so this unticks the record at index 0,
                // the one just sent.
                selectedRecords.get(currentIndex - 1).flagged = false;
                // Posts the next record and advances the count, passing this same listener so the
                // chain continues until currentIndex reaches the list size.
                if (currentIndex < selectedRecords.size()) {
                    JSONObject jsonObject = SleepJson.buildJson(selectedRecords.get(currentIndex));
                    currentIndex++;
                    handler.sendEmptyMessage(0);
                    requestManager.postJson(UploadActivity.this, serverUrl, jsonObject, this, errorListener);
                } else {
                    Log.i("MyTag", "上传完毕 -> 1");
                    handler.sendEmptyMessage(2);
                }
            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 上传出错，进行下一次循环
                Log.i("MyTag", "volleyError:" + volleyError);
                // A failed record stays flagged, so it remains selected for another attempt.
                errorCount++;
                if (currentIndex < selectedRecords.size()) {
                    JSONObject jsonObject = SleepJson.buildJson(selectedRecords.get(currentIndex));
                    currentIndex++;
                    handler.sendEmptyMessage(1);
                    // This uses the successListener field, so both fields must be assigned before
                    // the first post below.
                    requestManager.postJson(UploadActivity.this, serverUrl, jsonObject, successListener, this);
                } else {
                    Log.i("MyTag", "上传完毕 -> 2");
                    handler.sendEmptyMessage(2);
                }
            }
        };
        // The list is non-empty here, because the only path to this method is the confirm dialog,
        // which opens only when at least one record is selected.
        JSONObject jsonObject = SleepJson.buildJson(selectedRecords.get(0));
        requestManager.postJson(this, serverUrl, jsonObject, successListener, errorListener);
    }
    private Response.Listener successListener;
    private Response.ErrorListener errorListener;

    /**
     * 显示确认上传对话框
     *
     * @param message 对话框提示文字
     */
    private void showConfirmDialog(String message) {
        // The dialog and its listener are built once, and only the message changes on later calls.
        if (alertDialog == null) {
            alertDialog = new AskDialog(this);
            alertDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // 开始上传数据
                    startUpload();
                }
            });
        }
        alertDialog.setMessageText(message);
        alertDialog.show();
    }

    /**
     * 显示上传进度对话框
     */
    private void showProgress() {
        // The maximum is set only when the dialog is created. dismissProgress nulls the dialog, so
        // the next run rebuilds it with the new selection size.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
            progressDialog.setTitleText("数据上传");
            progressDialog.hideProgressBar();
            progressDialog.setMaxProgress(selectedRecords.size());
        }
        // For example, with currentIndex 2 and five records selected, this shows 2/5.
        progressDialog.setMessageText("正在上传 " + currentIndex + '/' + selectedRecords.size() + "...");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭上传进度对话框
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 设置按钮的点击处理
     *
     * @param v 点击的按钮
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_url:
                if (urlDialog == null) {
                    urlDialog = new UrlConfigDialog(this, "serverUrl", serverUrl);
                    urlDialog.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null result leaves the dialog open and keeps the current URL.
                            String url = urlDialog.saveUrl();
                            if (url != null) {
                                urlView.setText(url);
                                serverUrl = url;
                                urlDialog.dismiss();
                            }
                        }
                    });
                }
                urlDialog.show();
                break;
            case R.id.tv_upload:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // Clearing first stops records from an earlier selection from being uploaded
                    // again.
                    selectedRecords.clear();
                    // With no stored records there is nothing to select.
                    if (records == null) {
                        return;
                    }
                    for (SleepDayRecord recordTemp : records) {
                        if (recordTemp.flagged) {
                            selectedRecords.add(recordTemp);
                        }
                    }
                    if (selectedRecords.size() > 0) {
                        showConfirmDialog(selectedRecords.size() + " 条数据将被上传");
                    } else {
                        ToastUtil.showToast("至少选择一条数据上传");
                    }
                } else {
                    ToastUtil.showToast("当前网络不可用，请检查网络连接后重试");
                }
                break;
            default:
                break;
        }
    }
}
