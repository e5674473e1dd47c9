/*
 * Fetches every temporary sleep record stamped with exactly the given time and spreads each over
 * six parallel lists, one entry per record with its minute label.
 */
package media;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;
import java.util.ArrayList;
import java.util.List;

public class QueryResults {
	
	List<TmpSleepDayRecord> rows = new ArrayList<TmpSleepDayRecord>();
	
	public List<Integer> levels = new ArrayList<Integer>();
	public List<Integer> heartRates = new ArrayList<Integer>();
	public List<Integer> breaths = new ArrayList<Integer>();
	public List<Integer> snorings = new ArrayList<Integer>();
	public List<Integer> scoreExits = new ArrayList<Integer>();
	public List<String> labels = new ArrayList<String>();
	
	public QueryResults(String watchTime) {
		rows = DatabaseManager.findAllWhere(TmpSleepDayRecord.class, "time", "=", watchTime);
		if(rows==null)
			return;

		for(TmpSleepDayRecord item:rows){
			// Sleep status is shifted down by two and clamped at zero, so status 4 gives level 2
			// and status 1 or 2 gives 0.
			int level = item.getSleepStatus()-2;
			level = level<=0?0:level;
			addRow(level, item.getHeartRate(), item.getBreaths(), item.getSnoring(), item.getScoreExit(), item.getCurrentMin());			
		}		
	}

	public int size() {
		// Counts the queried rows, so it returns 0 when the query gave null; rows appended through
		// addRow are not counted.
		if (rows != null) {
			return rows.size();
		} else {
			return 0;
		}
	}

	public void addRow(Integer level, Integer heartRate, Integer breath, Integer snoring, Integer scoreExit, String label) {
		levels.add(level);
		heartRates.add(heartRate);
		breaths.add(breath);
		snorings.add(snoring);
		scoreExits.add(scoreExit);
		labels.add(label);

	}


}
