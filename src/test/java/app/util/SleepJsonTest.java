/*
 * Checks that SleepJson.buildJson puts one packed int per stored minute sample of the night's date
 * into its data array, in save order, with each field cut to its bit width.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The night's minute samples packed one int each: status<<17 | scoreExit<<16 | snoring<<15 | heart<<7 | breaths. */
@RunWith(RobolectricTestRunner.class)
public class SleepJsonTest {

    /**
     * Saves one minute sample row for the date with the given fields.
     */
    private static void saveSample(String date, int status, int scoreExit, int snoring, int heart, int breaths) {
        TmpSleepDayRecord sample = new TmpSleepDayRecord();
        sample.setTime(date);
        sample.setSleepStatus(status);
        sample.setScoreExit(scoreExit);
        sample.setSnoring(snoring);
        sample.setHeartRate(heart);
        sample.setBreaths(breaths);
        DatabaseManager.save(sample);
    }

    @Test
    public void packsEachSampleOfThatDateMaskedToItsBits() throws Exception {
        // Rows of these dates left by an earlier test would change the count, so they are removed
        // first.
        DatabaseManager.deleteWhere(TmpSleepDayRecord.class, "time", "in", new String[]{"2031-05-06", "2031-05-07"});
        saveSample("2031-05-06", 4, 1, 1, 300, 200);  // heart 300 -> 44, breaths 200 -> 72
        saveSample("2031-05-07", 3, 0, 0, 61, 15);    // another night: left out
        saveSample("2031-05-06", 2, 2, 0, 60, 16);    // scoreExit 2 -> 0
        SleepDayRecord night = new SleepDayRecord();
        night.setTime("2031-05-06");

        JSONArray data = SleepJson.buildJson(night).getJSONArray("data");

        assertEquals(2, data.length());
        // Heart keeps 8 bits and breaths 7, so 300 & 0xFF gives 44 and 200 & 0x7F gives 72; the
        // 2031-05-07 sample is skipped, so only two entries remain.
        assertEquals((4 << 17) | (1 << 16) | (1 << 15) | (44 << 7) | 72, data.getInt(0));
        assertEquals((2 << 17) | (60 << 7) | 16, data.getInt(1));
    }
}
