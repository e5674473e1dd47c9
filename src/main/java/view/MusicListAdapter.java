/*
 * Binds the application's song list into list rows and marks one row as playing. Each song is a
 * map read by the keys "title", "artist" and "status". Rows reuse their inflated views through a
 * ViewHolder stored in the view tag. setPlayingIndex refreshes the list only when the playing row
 * changes.
 */
package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.bradanix.dsleeplb.MySleep.R;

import java.util.ArrayList;
import java.util.Map;

public class MusicListAdapter extends BaseAdapter {



    private ArrayList<Map<String, Object>> songs;

    private LayoutInflater inflater;

    int playingIndex = -1; // 默认没有正在播放的歌曲

    public MusicListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        refreshSongs();
    }

    /**
     * 刷新列表
     */
    public void refreshSongs() {
        // Takes the list object held by the application rather than its own copy, and does not
        // call notifyDataSetChanged itself.
        songs = BaseApplication.getInstance().getSongList();
    }

    public void setPlayingIndex(int index) {
        // Skipping an unchanged index avoids rebinding every visible row for nothing; passing -1
        // removes the highlight.
        if (index != playingIndex) {
            playingIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only new rows are inflated; recycled rows bring their ViewHolder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.music_item, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.video_title);
            holder.singerView = (TextView) convertView.findViewById(R.id.video_singer);
            holder.statusView = (ImageView) convertView.findViewById(R.id.music_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示歌曲信息
        holder.titleView.setText((String) songs.get(position).get("title"));
        holder.singerView.setText((String) songs.get(position).get("artist"));
        // The "status" value must be an Integer resource id, or this cast throws.
        holder.statusView.setBackgroundResource((Integer) songs.get(position).get("status"));

        // 显示选中效果
        if (playingIndex == position) {
            holder.statusView.setBackgroundResource(R.drawable.music_status_play);
            holder.titleView.setTextColor(0xFF229A6E);
            holder.singerView.setTextColor(0xFF229A6E);

        } else {
            holder.statusView.setBackgroundResource(R.drawable.music_status_pause);
            holder.titleView.setTextColor(0xFFBBBBBB);
            holder.singerView.setTextColor(0xFF75747A);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView singerView;

        public ImageView statusView;
    }
}
