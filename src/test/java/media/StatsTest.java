/*
 * Fills the stored-night database through StoredNights, then checks what QueryResults, WeeklyStats
 * and DailyStats derive for a date. For one day these are minute-by-minute stage levels, heart and
 * breath values and time labels. For the week or month holding the date they are per-night
 * indexes, amounts and scores. The four counts after each timestamp are awake, light, deep and
 * left-bed minutes, as the first test's levels show.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norveto.monitor.database.StoredNights;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The day, week and month figures the report charts read for a given date. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Before
    public void emptyDatabase() {
        // Each test starts from an empty database, so nights stored by one test never reach
        // another test's figures.
        StoredNights.clear();
    }

    @Test
    public void queryResultsHoldTheMinutesOfThatDateOnly() {
        StoredNights.store("2024-03-05 01:00", 2, 2, 2, 1);
        StoredNights.store("2024-03-06 01:00", 1, 1, 1, 0);

        QueryResults day = new QueryResults("2024-03-05");
        // The 03-05 night with 2 + 2 + 2 + 1 minutes gives seven entries at one a minute, labelled
        // 01:00 to 01:06. The 03-06 night stays out because it falls on another date.
        assertEquals(7, day.size());
        // Stage levels: awake and left bed 0, light 1, deep 2; then heart and breath per minute.
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2, 0), day.levels);
        assertEquals(Arrays.asList(58, 62, 58, 62, 58, 62, 58), day.heartRates);
        assertEquals(Arrays.asList(14, 16, 14, 16, 14, 16, 14), day.breaths);
        assertEquals(Arrays.asList("01:00", "01:06"), Arrays.asList(day.labels.get(0), day.labels.get(6)));
        // A date with no stored night gives empty results rather than failing.
        assertEquals(0, new QueryResults("2024-03-07").size());
    }

    @Test
    public void weeklyStatsTakeMondayToSundayOfTheDate() {
        StoredNights.store("2024-03-03 01:00", 0, 10, 5, 0);
        int monday = StoredNights.store("2024-03-04 01:00", 0, 30, 20, 0).getTotalScore();
        int sunday = StoredNights.store("2024-03-10 01:00", 0, 50, 30, 0).getTotalScore();
        StoredNights.store("2024-03-11 01:00", 0, 10, 5, 0);

        // Any day from Monday 03-04 to Sunday 03-10 must select the same week.
        for (String date : new String[]{"2024-03-04", "2024-03-06", "2024-03-10"}) {
            WeeklyStats week = new WeeklyStats(date);
            // Indexes run from 1 for Monday to 7 for Sunday. The nights on 03-03 and 03-11, one
            // day either side, stay out.
            assertEquals(date, Arrays.asList(1, 7), week.indexes);
            // Light sleep counts at 97%: 29 + 20 and 48 + 30.
            assertEquals(date, Arrays.asList(49, 78), week.amounts);
            assertEquals(date, Arrays.asList(monday, sunday), week.scores);
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void weeklyStatsTakeMondayToSundayWhereTheWeekStartsOnMonday() {
        StoredNights.store("2024-03-03 01:00", 0, 10, 5, 0);
        StoredNights.store("2024-03-04 01:00", 0, 30, 20, 0);
        // Under a German locale the Sunday 03-03 night still belongs to the week before, so only
        // Monday's night, index 1, is counted for 03-06.
        assertEquals(Arrays.asList(1), new WeeklyStats("2024-03-06").indexes);
    }

    @Test
    public void dailyStatsTakeTheMonthOfTheDateByDay() {
        StoredNights.store("2024-02-29 01:00", 0, 10, 5, 0);
        StoredNights.store("2024-03-01 01:00", 0, 50, 30, 0);
        StoredNights.store("2024-03-31 01:00", 0, 30, 10, 0);
        StoredNights.store("2023-03-15 01:00", 0, 10, 5, 0);

        DailyStats month = new DailyStats("2024-03-10");
        // Indexes are days of the month: 1 for 03-01 and 31 for 03-31. The 02-29 night and the
        // March 2023 night stay out. Amounts follow the weekly sum: 50 light minutes give 48, plus
        // 30 deep, for 78; 30 light minutes give 29, plus 10 deep, for 39.
        assertEquals(Arrays.asList(1, 31), month.indexes);
        assertEquals(Arrays.asList(78, 39), month.amounts);
        // A month with no stored nights gives empty lists.
        assertTrue(new DailyStats("2024-04-10").indexes.isEmpty());
    }
}
