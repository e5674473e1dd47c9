package media;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;
import java.util.ArrayList;
import java.util.List;

public class QueryResults {
	
	List<TmpSleepDayRecord> rows = new ArrayList<TmpSleepDayRecord>();
	
	public List<Integer> starts = new ArrayList<Integer>();
	public List<Integer> ends = new ArrayList<Integer>();
	public List<Integer> durations = new ArrayList<Integer>();
	public List<Integer> counts = new ArrayList<Integer>();
	public List<Integer> ranks = new ArrayList<Integer>();
	public List<String> labels = new ArrayList<String>();
	
	public QueryResults(String watchTime) {
		rows = DatabaseManager.findAllWhere(TmpSleepDayRecord.class, "time", "=", watchTime);
		if(rows==null)
			return;

		// Every fetched row adds exactly one entry to each parallel list.
		for(TmpSleepDayRecord item:rows){
			// Status is shifted down by 2 and clamped at zero, so 1 gives 0 and 5 gives 3.
			int level = item.getSleepStatus()-2;
			level = level<=0?0:level;
			addRow(level, item.getHeartRate(), item.getBreaths(), item.getSnoring(), item.getScoreExit(), item.getCurrentMin());			
		}		
	}

	/**
	 * Counts fetched rows, not list entries, and is 0 when the query returned null.
	 */
	public int size() {
		if (rows != null) {
			return rows.size();
		} else {
			return 0;
		}
	}

	public void addRow(Integer start, Integer end, Integer duration, Integer count, Integer rank, String label) {
		starts.add(start);
		ends.add(end);
		durations.add(duration);
		counts.add(count);
		ranks.add(rank);
		labels.add(label);

	}


}
