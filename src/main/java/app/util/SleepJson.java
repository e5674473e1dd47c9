package app.util;

import android.util.Log;

import com.norveto.monitor.database.DatabaseManager;
import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.norveto.monitor.sleepdata.TmpSleepDayRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SleepJson {
	public static JSONObject buildJson(SleepDayRecord sleepDayRecord) {

		JSONObject localJSONObject = new JSONObject();

		Log.i("MyTag", "dev_id = " + sleepDayRecord.getDevId() + "; "
				+ sleepDayRecord.getDeviceName());

		try {

			localJSONObject.put("dev_id", sleepDayRecord.getDevId());

			localJSONObject.put("startTime", sleepDayRecord.getStartTime());
			localJSONObject.put("timeLong", sleepDayRecord.totalTime
					+ sleepDayRecord.awakeTime);
			localJSONObject.put("awakeTime", sleepDayRecord.awakeTime);
			localJSONObject.put("lightSleepTime", sleepDayRecord.lightSleepTime);
			localJSONObject.put("deepSleepTime", sleepDayRecord.deepSleepTime);
			localJSONObject.put("hr_min", sleepDayRecord.heartRateMin);
			localJSONObject.put("hr_max", sleepDayRecord.heartRateMax);
			localJSONObject.put("breath_min", sleepDayRecord.breathsMin);
			localJSONObject.put("breath_max", sleepDayRecord.breathsMax);

			JSONArray jsonArray = new JSONArray();

			List<TmpSleepDayRecord> tmpSleepDayRecords = DatabaseManager
					.findAllWhere(TmpSleepDayRecord.class, "time", "=",
							sleepDayRecord.time);

			for (TmpSleepDayRecord tmpSleepDayRecord : tmpSleepDayRecords) {

				int sleep = tmpSleepDayRecord.sleepStatus & 7;
				int scoreExit = tmpSleepDayRecord.scoreExit & 1;
				int snoring = tmpSleepDayRecord.snoring & 1;
				int breaths = tmpSleepDayRecord.breaths & 127;
				int heartRate = tmpSleepDayRecord.heartRate & 255;

				// Packs one sample into a single int bit field
				int result = 0;
				result |= sleep << 17;
				result |= scoreExit << 16;
				result |= snoring << 15;
				result |= heartRate << 7;
				result |= breaths;

				jsonArray.put(result);
				
			}

			localJSONObject.put("data", jsonArray);			
			Log.i("MyTag", "jsonStr = " + localJSONObject);

		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}

		return localJSONObject;
	}

}
