/*
 * Shows one row per SleepDayRecord: a checkbox for its flagged state, the start time text and a
 * duration. Inflated rows are reused through a view holder stored in each row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveto.monitor.sleepdata.SleepDayRecord;
import com.bradanix.dsleeplb.MySleep.R;

import java.util.List;

import view.CheckBox;

public class DayDataAdapter extends BaseAdapter {

    private Context context;
    private List<SleepDayRecord> items;

    public DayDataAdapter(Context context, List<SleepDayRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {

        // A null list shows as empty instead of failing.
        if (items == null)
            return 0;

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DayViewHolder holder = null;

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_daydata, null);
            holder = new DayViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_dateTime);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_timeLong);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }

        SleepDayRecord item = items.get(position);

        // The checked state comes from the record on every bind, so recycled rows match their
        // record.
        holder.checkBox.setChecked(item.flagged);
        holder.dateText.setText(item.getStartTimeText());

        // Asleep and awake time added together and read as minutes. For example, 450 splits into 7
        // and 30 and is shown as "07 时 30 分". The cast drops any fraction.
        int DurationTime = (int) (item.totalTime + item.awakeTime);

        int hour = DurationTime / 60;
        int minute = DurationTime % 60;

        holder.durationText.setText(String.format("%02d 时 %02d 分", hour, minute));

        return convertView;
    }

    class DayViewHolder {

        CheckBox checkBox;
        TextView dateText;
        TextView durationText;
    }
}
