/*
 * Checks the drawer's export entry against the database. A night and two heart-rate samples are
 * saved, the entry is tapped, and the DayData and tmpDayData workbooks written to external storage
 * are read back with jxl. A second test taps the same entry on an empty database and expects only
 * the no-data toast and no DayData file.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.bradanix.dsleeplb.MySleep.R;
import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.database.StoredNights;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import activity.MainActivity;
import launch.AppLauncher;

/** Drawer entry 7 exports DayData and tmpDayData as Excel workbooks. */
@RunWith(RobolectricTestRunner.class)
public class ExcelExporterTest {

    /** DatabaseManager keeps its database in a static, which outlives one test: start with no nights. */
    private static MainActivity launchWithNoNights() {
        MainActivity main = AppLauncher.launch();
        // Cleared after launching, so the test starts with no nights whatever earlier tests or the
        // launch left in the table.
        StoredNights.clear();
        return main;
    }

    private static Sheet sheet(String name) throws Exception {
        // Opens the file with exactly this name in external storage and returns its first sheet;
        // jxl throws if the file is missing or not a workbook.
        return Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), name)).getSheet(0);
    }

    @Test
    public void storedNightAndSamplesAreWrittenAsWorkbooks() throws Exception {
        MainActivity main = launchWithNoNights();
        // Stored as the history sync stores them (BaseBLEService.onRecordSaved and addSample).
        SleepDayRecord night = new SleepDayRecord();
        night.setTime("2019-04-14");
        night.setTotalScore(86);
        DatabaseManager.save(night);
        for (int heartRate = 60; heartRate <= 61; heartRate++) {
            TmpSleepDayRecord sample = new TmpSleepDayRecord();
            sample.time = "2019-04-14";
            sample.heartRate = heartRate;
            DatabaseManager.save(sample);
        }

        main.findViewById(R.id.nav_ibtn7).performClick();

        assertEquals(main.getString(R.string.toExcel_success), ShadowToast.getTextOfLatestToast());
        Sheet days = sheet("DayData");
        // A header row plus the one night gives 2 rows.
        assertEquals(2, days.getRows());
        // Columns are found by their header names, so column order does not matter; row 1 is the
        // first data row.
        assertEquals("2019-04-14", days.getCell(days.findCell("time").getColumn(), 1).getContents());
        assertEquals("86", days.getCell(days.findCell("totalScore").getColumn(), 1).getContents());
        Sheet samples = sheet("tmpDayData");
        // A header row plus the two samples in saved order gives 3 rows.
        assertEquals(3, samples.getRows());
        int heartRate = samples.findCell("heartRate").getColumn();
        assertEquals("60", samples.getCell(heartRate, 1).getContents());
        assertEquals("61", samples.getCell(heartRate, 2).getContents());

        // The configured table is read whatever the workbook's file is called.
        new ExcelExporter(DatabaseManager.getDatabase(), "DayData").exportExcel("nights.xls");
        assertEquals(2, sheet("nights.xls").getRows());
    }

    @Test
    public void withoutNightsOnlyTheNoDataToastShows() {
        MainActivity main = launchWithNoNights();
        main.findViewById(R.id.nav_ibtn7).performClick();
        assertEquals(main.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
        // Only the toast: the export wrote no DayData file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DayData").exists());
    }
}
