/*
 * Holds display data for one media entry; duration and size are kept as ready-formatted text built
 * by formatDuration and formatSize, and their getters return null until those are called.
 */
package media;

public class MediaItem {
    private String title;
    private String artist;
    private int year;
    private int index;

    private String duration;
    private String size;

    private String path;
    private String url;

    // 格式化显示时长
    public void formatDuration(int durationMs) {
        // Integer division drops the milliseconds; the hour part appears only when nonzero, so
        // 3725000 ms gives "1:02:05" and 75000 ms gives "01:15".
        int seconds = durationMs / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        duration = hours > 0 ? String.format("%d:%02d:%02d", hours, minutes % 60, seconds)
                : String.format("%02d:%02d", minutes % 60, seconds);
    }

    public String getDurationText() {
        return duration;
    }

    // 格式化显示文件大小
    public void formatSize(Long sizeBytes) {
        String sizeStr;
        // The thresholds pick the largest binary unit the size reaches; sizeBytes must be non-null
        // because the comparison unboxes it.
        if (sizeBytes >= 1024 * 1024 * 1024) {
            sizeStr = String.format("%.1f GB", sizeBytes / (float) (1024 * 1024 * 1024));
        } else if (sizeBytes >= 1024 * 1024) {
            float mb = sizeBytes / (float) (1024 * 1024);
            // Above 100 units the decimal is dropped, so 150 MB shows "150 MB" and 1.5 MB shows
            // "1.5 MB"; the KB branch below follows the same rule.
            sizeStr = mb > 100 ? String.format("%.0f MB", mb) : String.format("%.1f MB", mb);
        } else if (sizeBytes >= 1024) {
            float kb = sizeBytes / (float) 1024;
            sizeStr = kb > 100 ? String.format("%.0f KB", kb) : String.format("%.1f KB", kb);
        } else {
            // Below 1 KB the exact byte count is shown, such as "512 B".
            sizeStr = String.format("%d B", sizeBytes);
        }
        size = sizeStr;
    }

    public String getSizeText() {
        return size;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle(){
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
