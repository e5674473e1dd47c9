/*
 * Drives the drawer fragment of MainActivity under Robolectric. It covers the header avatar dialog
 * (cancel, gallery pick then crop, and camera capture behind the camera permission), the name
 * dialog and gender button, and entries 1, 2 and 4. Results are checked in several places: the
 * views, the intents and services the activity starts, the settings preferences and the saved
 * header file. A second MainActivity is then built to confirm the saved profile loads again.
 * FileImageDecoder is registered so that the ImageView can decode the saved header file on that
 * next start.
 */
package zentevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.sb.navitembutton.ItemButton;
import com.bradanix.dsleeplb.MySleep.R;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.norveto.monitor.base.BaseBLEService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import activity.MainActivity;
import imagedecoder.FileImageDecoder;
import launch.AppLauncher;

/** The drawer's profile (avatar, name, gender) and its entries 1, 2 and 4. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public class ToolBarTest {

    /**
     * Returns the fragment in R.id.tool_bar from the activity's framework fragment manager. The
     * cast fails if some other fragment sits there.
     */
    private static ToolBar drawer(MainActivity main) {
        return (ToolBar) main.getFragmentManager().findFragmentById(R.id.tool_bar);
    }

    /** Cancel closes the dialog; a gallery pick goes to the crop, whose bitmap is shown, saved and loaded on the next start. */
    @Test
    public void galleryPictureIsCroppedShownSavedAndShownAgainOnNextStart() {
        MainActivity main = AppLauncher.launch();
        ImageView header = drawer(main).getView().findViewById(R.id.header);
        header.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // item3 of the header dialog closes the dialog.
        dialog.findViewById(R.id.item3).performClick();
        assertFalse(dialog.isShowing());

        header.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // item2 closes the dialog and starts an ACTION_PICK for result with request code 0.
        dialog.findViewById(R.id.item2).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(0, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // -1 is Activity.RESULT_OK. Returning the picked URI must make the activity start the
        // camera crop action on that same URI.
        shadowOf(main).receiveResult(pick.intent, -1, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop hands back its bitmap in the data extra. The header must then show a
        // RoundedDrawable wrapping that very bitmap object, and the activity must write a
        // non-empty myheader.jpg in the app-named folder on external storage.
        shadowOf(main).receiveResult(crop.intent, -1, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((RoundedDrawable) header.getDrawable()).getSourceBitmap());
        File saved = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/myheader.jpg");
        assertTrue(saved.length() > 0);

        // A second activity built from scratch must load the saved file. Its header drawable is
        // 150 pixels wide, the size of the cropped bitmap.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView nextHeader = drawer(next).getView().findViewById(R.id.header);
        assertEquals(150, nextHeader.getDrawable().getIntrinsicWidth());
    }

    /** Take-photo asks for the camera first; the capture starts on a tap once it is granted. */
    @Test
    public void takePhotoWaitsForTheCameraPermission() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = AppLauncher.launch();
        ImageView header = drawer(main).getView().findViewById(R.id.header);
        // Drops the activities started during launch, so the checks below see only what item1
        // starts.
        shadowOf(main).clearNextStartedActivities();
        header.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        // Without the camera permission, item1 only requests CAMERA. Robolectric records that
        // request as a started permission activity, and no capture follows it.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once CAMERA is granted, a second tap on item1 must start ACTION_IMAGE_CAPTURE for result
        // with request code 1, apart from the gallery's 0.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        header.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
    }

    @Test
    public void nameAndGenderAreSavedAndGenderRestylesTheEntries() {
        MainActivity main = AppLauncher.launch();
        View bar = drawer(main).getView();
        TextView name = bar.findViewById(R.id.txtUsername);
        // Tapping the name opens a dialog with the edit field etv and the button sure. Confirming
        // closes the dialog and shows the typed name in the drawer.
        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etv)).setText("小明");
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("小明", name.getText().toString());

        // The female button must store 2 under key_gender in the settings preferences, next to the
        // name under key_name. It must also switch all nine nav ItemButtons to mode 2.
        bar.findViewById(R.id.female_btn).performClick();
        SharedPreferences settings = main.getSharedPreferences("settings", 0);
        assertEquals("小明", settings.getString("key_name", null));
        assertEquals(2, settings.getInt("key_gender", 0));
        int[] ids = {R.id.nav_ibtn1, R.id.nav_ibtn2, R.id.nav_ibtn3, R.id.nav_ibtn4, R.id.nav_ibtn5,
                R.id.nav_ibtn6, R.id.nav_ibtn7, R.id.nav_ibtn8, R.id.nav_ibtn9};
        for (int id : ids) {
            assertEquals(2, ((ItemButton) bar.findViewById(id)).getMode());
        }
        // A new activity must show the saved name and mode 2, so both are read back from settings
        // at start.
        View nextBar = drawer(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        assertEquals("小明", ((TextView) nextBar.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals(2, ((ItemButton) nextBar.findViewById(R.id.nav_ibtn9)).getMode());
    }

    @Test
    public void entryTwoSendsStatsPacketWithTimeAndOneAndFourHaveNoFunction() {
        MainActivity main = AppLauncher.launch();
        View bar = drawer(main).getView();
        // Whole seconds are taken before and after the tap, so the time inside the packet must
        // fall between them.
        long before = System.currentTimeMillis() / 1000;
        bar.findViewById(R.id.nav_ibtn2).performClick();
        long after = System.currentTimeMillis() / 1000;
        // Entry 2 must start BaseBLEService with a 16-byte packet in its data extra.
        Intent sent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(BaseBLEService.class.getName(), sent.getComponent().getClassName());
        byte[] packet = sent.getByteArrayExtra("data");
        assertEquals(16, packet.length);
        assertEquals((byte) 0x9D, packet[0]);
        assertEquals(14, packet[1]);
        // Bytes 7 to 10 hold Unix seconds, most significant byte first. Masking with 0xFF undoes
        // Java's signed bytes, and shifting the first byte as a long keeps a set top bit from
        // turning the value negative.
        long seconds = ((packet[7] & 0xFFL) << 24) | ((packet[8] & 0xFF) << 16) | ((packet[9] & 0xFF) << 8) | (packet[10] & 0xFF);
        assertTrue(seconds >= before && seconds <= after);
        // The packet must end with a carriage return and a line feed.
        assertEquals(0x0D, packet[14]);
        assertEquals(0x0A, packet[15]);

        for (int id : new int[]{R.id.nav_ibtn1, R.id.nav_ibtn4}) {
            // Resetting before each tap means the check reads the toast from this tap and not the
            // one before it.
            ShadowToast.reset();
            bar.findViewById(id).performClick();
            assertEquals(main.getString(R.string.no_func), ShadowToast.getTextOfLatestToast());
        }
    }
}
