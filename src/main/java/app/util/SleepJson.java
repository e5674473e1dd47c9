/*
 * Turns one night's sleep record into a JSON object of summary fields plus a data array with one
 * packed int per stored sample that shares the record's time.
 */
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

		JSONObject json = new JSONObject();

		Log.i("MyTag", "dev_id = " + sleepDayRecord.getDevId() + "; "
				+ sleepDayRecord.getDeviceName());

		try {

			json.put("dev_id", sleepDayRecord.getDevId());

			json.put("startTime", sleepDayRecord.getStartTime());
			json.put("timeLong", sleepDayRecord.totalTime
					+ sleepDayRecord.awakeTime);
			json.put("awakeTime", sleepDayRecord.awakeTime);
			json.put("lightSleepTime", sleepDayRecord.lightSleepTime);
			json.put("deepSleepTime", sleepDayRecord.deepSleepTime);
			json.put("hr_min", sleepDayRecord.heartRateMin);
			json.put("hr_max", sleepDayRecord.heartRateMax);
			json.put("breath_min", sleepDayRecord.breathsMin);
			json.put("breath_max", sleepDayRecord.breathsMax);

			JSONArray jsonArray = new JSONArray();

			List<TmpSleepDayRecord> tmpSleepDayRecords = DatabaseManager
					.findAllWhere(TmpSleepDayRecord.class, "time", "=",
							sleepDayRecord.time);

			for (TmpSleepDayRecord tmpSleepDayRecord : tmpSleepDayRecords) {

				// Masks cap each field to its bit width so fields cannot overlap: a heart rate of
				// 300 becomes 44.
				int sleep = tmpSleepDayRecord.sleepStatus & 7;
				int scoreExit = tmpSleepDayRecord.scoreExit & 1;
				int snoring = tmpSleepDayRecord.snoring & 1;
				int breaths = tmpSleepDayRecord.breaths & 127;
				int heartRate = tmpSleepDayRecord.heartRate & 255;

				// Packs one sample into a single int bit field
				int result = 0;
				// Layout: breaths in bits 0 to 6, heart rate 7 to 14, snoring 15, scoreExit 16,
				// sleep 17 to 19. Sleep 2, snoring 1, heart rate 60 and breaths 15 give 262144 +
				// 32768 + 7680 + 15 = 302607.
				result |= sleep << 17;
				result |= scoreExit << 16;
				result |= snoring << 15;
				result |= heartRate << 7;
				result |= breaths;

				jsonArray.put(result);
				
			}

			json.put("data", jsonArray);			
			Log.i("MyTag", "jsonStr = " + json);

		} catch (JSONException e) {
			// On a JSON error the object is returned with whatever fields were already added.
			e.printStackTrace();
		}

		return json;
	}

}
