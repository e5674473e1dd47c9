/*
 * Application subclass that keeps process-wide state in static fields: the application context, a
 * main-thread Handler, the last Toast, the song list and the alarm preferences. onCreate must run
 * before any static helper is used, because they all read those fields. Every toast goes through
 * one shared reference. Songs are read from the device media store and turned into display maps on
 * demand. The connection state and the resumed flag are written by BaseBleActivity and read back
 * through getInstance.
 */
package com.belnerel.sb.sleepmonitor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.widget.Toast;

import com.norveto.monitor.database.DatabaseManager;
import com.bradanix.dsleeplb.MySleep.R;

import media.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
	public static Context context;
	public static volatile Handler mainHandler;
	public static Toast toast;
	public static ArrayList<MediaItem> songs;
	public static String VERSION_NAME = "1.2.0.20190415";

	private static SharedPreferences alarmPreferences;
	private static SharedPreferences.Editor alarmEditor;


	private boolean resumed=false;

	private ConnectionState connectionState=ConnectionState.DISECONNECT;

	/**
	 * Casts the application context saved in onCreate, so it returns null before onCreate has run.
	 */
	public static BaseApplication getInstance() {
		return (BaseApplication) context;
	}

	/**
	 * 安全提示
	 */
	public static void showToast(int resId, int duration) {
		String msg = context.getString(resId);
		if (context == null || msg == null)
			return;
		// Cancelling the previous toast keeps only the newest message on screen.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	/**
	 * 安全提示
	 */
	public static void showToast(String msg, int duration) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	public static void showToastKeepingPrevious(int resId, int duration) {
		String msg = context.getString(resId);
		if (context == null || msg == null)
			return;
		// Unlike showToast, this leaves the previous toast showing and only repoints the field to
		// the new one.
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();
		mainHandler = new Handler(context.getMainLooper());

		DatabaseManager.init(this);
		alarmPreferences = getSharedPreferences("alarm", Context.MODE_PRIVATE);
		// One editor is created here, and getAlarmEditor hands that same editor to every caller.
		alarmEditor = alarmPreferences.edit();
	}

	public static SharedPreferences getAlarmPreferences() {
		return alarmPreferences;
	}

	public static SharedPreferences.Editor getAlarmEditor() {
		return alarmEditor;
	}

	public static int counter = 0;

	private ArrayList<Map<String, Object>> songList=null;

	private ArrayList<MediaItem> querySongs() {
		ArrayList<MediaItem> list = new ArrayList<MediaItem>();

		String sortOrder = Media.TITLE_KEY;

		// Queries all audio on external storage, sorted by title key; each row is then read column
		// by column.
		Cursor cur = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);

		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				int index = cur.getInt(cur.getColumnIndexOrThrow(Media._ID));
				String title = cur.getString(cur.getColumnIndexOrThrow(Media.TITLE));
				String album = cur.getString(cur.getColumnIndexOrThrow(Media.ALBUM));
				int albumId = cur.getInt(cur.getColumnIndex(Media.ALBUM_ID));
				String artist = cur.getString(cur.getColumnIndexOrThrow(Media.ARTIST));
				String path = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
				int duration = cur.getInt(cur.getColumnIndexOrThrow(Media.DURATION));
				Long size = cur.getLong(cur.getColumnIndexOrThrow(Media.SIZE));

				// Only files larger than 800 * 1024 = 819200 bytes are kept, so a 500 KB clip
				// (512000 bytes) is skipped.
				if (size > 800 * 1024) {
					MediaItem mediaItem = new MediaItem();
					mediaItem.setIndex(index);
					mediaItem.setPath(artist);
					mediaItem.formatSize(size);
					mediaItem.setTitle(title);
					mediaItem.formatDuration(duration);
					mediaItem.setArtist(path);
					mediaItem.setUrl(album);
					mediaItem.setYear(albumId);
					list.add(mediaItem);
				}
				// The cursor advances on every row, kept or not, so the loop ends once isAfterLast
				// is reached.
				cur.moveToNext();
			}
		}
		cur.close();
		return list;
	}

	public void setConnectionState(ConnectionState state){
		this.connectionState=state;
		Log.e("MyTag", "setState: "+state.name());
	}

	public void setResumed(boolean resumed){
		this.resumed=resumed;
	}

	public ConnectionState getConnectionState(){
		return connectionState;
	}

	/**
	 * Each call replaces both the static songs list and songList with fresh query results.
	 */
	public void loadSongs(){
		songs = querySongs();
		songList= new ArrayList<Map<String, Object>>();
		for (MediaItem ms : songs) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", ms.getTitle());
			map.put("artist", ms.getPath());
			map.put("album", ms.getUrl());
			map.put("duration", ms.getDurationText());
			map.put("size", ms.getSizeText());
			map.put("url", ms.getArtist());
			// Every row gets the same file icon and pause status resource ids.
			map.put("bitmap", R.drawable.musicfile);
			map.put("status", R.drawable.music_status_pause);
			songList.add(map);
		}
	}

	/**
	 * Queries the media store again on every call rather than returning a cached list.
	 */
	public ArrayList<Map<String, Object>> getSongList(){
		loadSongs();
		return songList;
	}
}
