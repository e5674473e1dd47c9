/*
 * Builds per-day sleep series for the Monday-to-Sunday week containing the given "yyyy-MM-dd"
 * date, querying one record per day. Days without a record are skipped, so the lists may hold
 * fewer than seven entries.
 */
package media;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeeklyStats {
	
	
	SleepDayRecord current;
	public List<Integer> amounts = new ArrayList<Integer>();
	public List<Integer> scores = new ArrayList<Integer>();
	public List<Integer> indexes = new ArrayList<Integer>();
	
    Calendar weekStart = Calendar.getInstance();
    Calendar cursor = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    

	
	public WeeklyStats(String time) {
        try {
			weekStart.setTime(dateFormat.parse(time));
		} catch (ParseException e) {
			// On a parse failure weekStart keeps the current time from Calendar.getInstance, so
			// the current week is loaded instead.
			e.printStackTrace();
		}
		
        // Calendar's Sunday=1 … Saturday=7, whatever the locale's first day, becomes Monday=1 …
        // Sunday=7, so Wednesday 4 becomes 3.
        int dayOfWeek = weekStart.get(Calendar.DAY_OF_WEEK);

        // 换算成周一=1 … 周日=7
        if (--dayOfWeek == 0)
            dayOfWeek = 7;

        loadWeek(dayOfWeek);
	}
	private void loadWeek(int dayOfWeek) {
		clear();
        String watchTime = "";
        // cursor now refers to the same Calendar object as weekStart, so moving it moves weekStart
        // too.
        cursor=weekStart;
        // 向前平移日期，直至星期一
        cursor.add(Calendar.DAY_OF_WEEK, 1 - dayOfWeek);
		for (int i = 0; i < 7; i++) {
			watchTime=dateFormat.format(cursor.getTime());
			current = DatabaseManager.findFirstWhere(SleepDayRecord.class, "time", "=", watchTime);
			if(current!=null){
				// The index is the record's own week value rather than the loop position, since
				// skipped days leave gaps in the lists.
				indexes.add(current.getWeek());
				amounts.add((int)(0.97*current.getLightSleepTime())+(int)current.getDeepSleepTime());
				scores.add(current.getTotalScore());
			}	
	        cursor.add(Calendar.DAY_OF_WEEK, 1);
		}	
	}
	public void clear() {
		amounts.clear();
		scores.clear();
		indexes.clear();
	}	
}
