/*
 * Loads every sleep-day record of the month containing the given day and turns each into chart
 * series: the day number, a weighted sleep amount and the total score.
 */
package media;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import java.util.ArrayList;
import java.util.List;

public class DailyStats {
	
	
	List<SleepDayRecord> records = new ArrayList<SleepDayRecord>();
	public List<Integer> amounts = new ArrayList<Integer>();
	public List<Integer> scores = new ArrayList<Integer>();
	public List<Integer> indexes = new ArrayList<Integer>();

	
	
	public DailyStats(String time) {
		clear();//先把数据清空
		// For "YYYY-MM-DD" this strips each "-digits" group, leaving "YYYY-", and monthPart then
		// yields "MM-", so the LIKE pattern "%YYYY-MM-%" matches the whole month.
		String yearPart=time.replaceAll("-[0-9]+", "").trim()+"-";
		String monthPart=time.replace(yearPart,"").trim().replaceAll("\\-[0-9]+", "")+"-";
		String where=yearPart+monthPart;
		records = DatabaseManager.findAllWhere(SleepDayRecord.class, "time", "like", "%"+where+"%");
		if(records==null)
			return;
		// amounts, scores and indexes are filled together, so position i in each list refers to
		// the same record.
		if(records!=null&&records.size()!=0){
			for(int i=0;i<records.size();i++){
				indexes.add(Integer.parseInt(records.get(i).getTime().replaceAll("[0-9]+\\-[0-9]+\\-", "").trim()));
				// Light sleep counts at 97 percent, truncated: light 100 and deep 50 give 97 + 50
				// = 147.
				amounts.add((int)(0.97*records.get(i).getLightSleepTime())+(int)records.get(i).getDeepSleepTime());
				scores.add(records.get(i).getTotalScore());
			}
		}		
	}
	public void clear() {
		amounts.clear();
		scores.clear();
		indexes.clear();
	}
	
}
