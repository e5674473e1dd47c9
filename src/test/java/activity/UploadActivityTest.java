/*
 * Tests the upload screen, drawer entry 9, against a local UploadServer started before each test
 * and stopped after it. Setup empties the night table and stores two nights, so the list always
 * has two rows. Tests tick rows, set the network state through the connectivity shadow, confirm in
 * the dialog, and poll the main looper until Volley's responses arrive. The server address is kept
 * in the application's alarm preferences, which both the screen and its URL dialog read and write.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.bradanix.dsleeplb.MySleep.R;
import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import launch.AppLauncher;
import uploadserver.UploadServer;
import zentevik.ToolBar;

/** Upload of stored nights to the server (the stand-in in stubs/uploadserver). */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    private static final long OLDER = 1893542400000L;   // 2030-01-02
    /**
     * One day in milliseconds after OLDER, so the two nights fall on separate dates and NEWER
     * sorts first.
     */
    private static final long NEWER = OLDER + 86400000L;

    private UploadServer server;

    @Before
    public void storeTwoNights() throws Exception {
        // Port 0 lets the server take any free port; url() then gives the address the screen is
        // pointed at.
        server = UploadServer.start(0);
        // "id > 0" matches every stored night, so no rows from earlier tests remain.
        DatabaseManager.deleteWhere(SleepDayRecord.class, "id", ">", 0);
        storeNight(OLDER, 400, 25);
        storeNight(NEWER, 380, 10);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a night as BaseBLEService's sync does: one DayData row by date and its minute samples. */
    private static void storeNight(long start, int totalTime, int awakeTime) {
        // The date without a time is the key both tables share. Rows with that date are deleted
        // first, so storing the same night again leaves one record.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(start);
        DatabaseManager.deleteWhere(SleepDayRecord.class, "time", "=", date);
        DatabaseManager.deleteWhere(TmpSleepDayRecord.class, "time", "=", date);
        SleepDayRecord record = new SleepDayRecord();
        record.setDevId("C8:FD:19:00:00:01");
        record.setTime(date);
        record.setStartTime(start);
        record.setStartTimeText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start));
        // Only total and awake minutes are set. The length column is their sum, so 400 + 25 = 425
        // minutes shows as seven hours five minutes.
        record.totalTime = totalTime;
        record.awakeTime = awakeTime;
        DatabaseManager.save(record);
        // One minute sample per night, which reaches the server as a data array of length one.
        TmpSleepDayRecord sample = new TmpSleepDayRecord();
        sample.setTime(date);
        sample.setHeartRate(62);
        sample.setBreaths(14);
        sample.setSleepStatus(3);
        DatabaseManager.save(sample);
    }

    /** Opens the upload screen as drawer entry 9 does, with the server address set to the given one. */
    private static UploadActivity openUpload(String serverUrl) {
        MainActivity main = AppLauncher.launch();
        // The address is stored before the screen opens, so the screen reads it when created.
        BaseApplication.getAlarmEditor().putString("serverUrl", serverUrl).commit();
        ToolBar bar = (ToolBar) main.getFragmentManager().findFragmentById(R.id.tool_bar);
        bar.getView().findViewById(R.id.nav_ibtn9).performClick();
        return Robolectric.buildActivity(UploadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View row(UploadActivity upload, int position) {
        ListView list = upload.findViewById(R.id.lv_data);
        // getView builds a new row for the position each call, so it reflects the adapter's
        // current state.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(UploadActivity upload, int position) {
        ListView list = upload.findViewById(R.id.lv_data);
        // Clicking a row toggles its check, as a user tap does.
        list.performItemClick(row(upload, position), position, position);
    }

    private static boolean rowChecked(UploadActivity upload, int position) {
        // The check state is read by reflection from a field named checked on the row's first
        // child.
        return ReflectionHelpers.getField(((ViewGroup) row(upload, position)).getChildAt(0), "checked");
    }

    private static void setNetwork(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a Wi-Fi one that is connected or not. The screen checks
        // this before opening any dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Upload tap, then OK on the confirm dialog; returns the progress dialog. */
    private static Dialog confirmUpload(UploadActivity upload, String question) {
        upload.findViewById(R.id.tv_upload).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        // After OK, the newest dialog is the progress dialog, not the confirm dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Volley works on its own threads and delivers on the main looper: idle it until done (at most 10 s). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit. The assertion after the loop fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void twoCheckedNightsReachTheServerWithProgressAndEndUnchecked() throws Exception {
        UploadActivity upload = openUpload(server.url());
        setNetwork(upload, true);
        assertEquals(server.url(), ((TextView) upload.findViewById(R.id.tv_url)).getText().toString());

        // Newest first, with the start time and the length (total + awake minutes).
        assertEquals(2, ((ListView) upload.findViewById(R.id.lv_data)).getAdapter().getCount());
        // Rows are ordered by start time, newest at the top, so row 0 is NEWER.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(NEWER), ((TextView) row(upload, 0).findViewById(R.id.tv_dateTime)).getText().toString());
        // 380 + 10 = 390 minutes is six hours thirty.
        assertEquals("06 时 30 分", ((TextView) row(upload, 0).findViewById(R.id.tv_timeLong)).getText().toString());
        assertEquals("07 时 05 分", ((TextView) row(upload, 1).findViewById(R.id.tv_timeLong)).getText().toString());

        tapRow(upload, 0);
        tapRow(upload, 1);
        assertTrue(rowChecked(upload, 0) && rowChecked(upload, 1));

        Dialog progress = confirmUpload(upload, "2 条数据将被上传");
        TextView message = progress.findViewById(R.id.tv_message);
        // The first record's text is already set when the dialog appears, so the watcher added
        // after it records only later changes.
        assertEquals("正在上传 1/2...", message.getText().toString());
        List<String> shown = new ArrayList<>();
        message.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        idleUntil(() -> !progress.isShowing());

        // Exactly one change was recorded: progress moved once, to the second of two.
        assertEquals(List.of("正在上传 2/2..."), shown);
        List<String> received = server.records();
        assertEquals(2, received.size());
        // The server received the records in list order, newest first.
        assertEquals(NEWER, new JSONObject(received.get(0)).getLong("startTime"));
        JSONObject older = new JSONObject(received.get(1));
        assertEquals(OLDER, older.getLong("startTime"));
        // timeLong is total plus awake time: 400 + 25 = 425.
        assertEquals(425, older.getInt("timeLong"));
        assertEquals("C8:FD:19:00:00:01", older.getString("dev_id"));
        assertEquals(1, older.getJSONArray("data").length());
        // After a successful upload the ticks are cleared.
        assertFalse(rowChecked(upload, 0) || rowChecked(upload, 1));
    }

    @Test
    public void nothingCheckedNoNetworkAndServerDownEachToast() throws Exception {
        // The address is read before stopping, so the screen points at a port no server answers
        // any more.
        String downUrl = server.url();
        server.stop();
        UploadActivity upload = openUpload(downUrl);
        setNetwork(upload, true);

        // With nothing ticked, upload only shows a toast.
        upload.findViewById(R.id.tv_upload).performClick();
        assertEquals("至少选择一条数据上传", ShadowToast.getTextOfLatestToast());

        tapRow(upload, 0);
        tapRow(upload, 1);
        setNetwork(upload, false);
        upload.findViewById(R.id.tv_upload).performClick();
        assertEquals("当前网络不可用，请检查网络连接后重试", ShadowToast.getTextOfLatestToast());
        // With no network, upload also stops at a toast and no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        setNetwork(upload, true);
        Dialog progress = confirmUpload(upload, "2 条数据将被上传");
        idleUntil(() -> !progress.isShowing());
        assertEquals("2 条数据上传失败", ShadowToast.getTextOfLatestToast());
        // On failure the ticks stay, so the same nights can be sent again.
        assertTrue(rowChecked(upload, 0) && rowChecked(upload, 1));
    }

    @Test
    public void urlDialogRefusesAddressWithoutHttpAndSavesGoodOne() {
        UploadActivity upload = openUpload(server.url());
        TextView urlView = upload.findViewById(R.id.tv_url);
        urlView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et);
        assertEquals(server.url(), input.getText().toString());

        // An address without a scheme is refused. The dialog stays open and the stored address is
        // unchanged.
        input.setText("127.0.0.1:8086/smartlock/open");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("url 格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(server.url(), BaseApplication.getAlarmPreferences().getString("serverUrl", null));

        // With a scheme the address is accepted: the dialog closes and both the label and the
        // preference take the new value.
        input.setText("https://127.0.0.1:9/up");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://127.0.0.1:9/up", urlView.getText().toString());
        assertEquals("https://127.0.0.1:9/up", BaseApplication.getAlarmPreferences().getString("serverUrl", null));
    }
}
