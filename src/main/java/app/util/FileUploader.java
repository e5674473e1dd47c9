/*
 * Sends a file to the device through BaseBLEService intents. startSending opens the file, resets
 * block state and starts a check timer that reconnects or sends empty packets until SignalDecoder
 * reports a header; that callback starts a send timer emitting one block of up to 10240 bytes as a
 * header packet, data chunks and an empty closing packet. Each frame callback reports progress and
 * starts the next block until the file is covered. One shared instance holds all state, and both
 * tasks run on the one timer thread.
 */
package app.util;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.belnerel.sb.sleepmonitor.ConnectionState;
import com.norveto.monitor.analysis.Crc16Calculator;
import com.norveto.monitor.analysis.SignalDecoder;
import com.norveto.monitor.base.BaseBLEService;

import app.callback.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileUploader {
    private static FileUploader instance;
    private ProgressListener progressListener;
    private String storagePath;
    private SignalDecoder monitor;
    private int bytesSent;
    private int fileLength;
    /**
     * Position within the current block: 0 sends the header, 1 to 569 each send one data chunk,
     * and anything higher ends the block.
     */
    private int stage;
    private boolean ready;
    private int blockIndex;
    private short checksum;
    private FileInputStream inputStream;
    private TimerTask checkTask;
    private TimerTask sendTask;
    /** One timer thread runs the check and send tasks of every upload. */
    private final Timer timer = new Timer();

    private FileUploader() {
        storagePath = Environment.getExternalStorageDirectory().getPath();
        monitor = SignalDecoder.getInstance();
        monitor.setListener(new SendCallback());
    }

    /**
     * A non-null listener replaces the earlier one; null keeps whatever was set before.
     */
    public static FileUploader getInstance(ProgressListener listener) {
        if (instance == null)
            instance = new FileUploader();
        if (listener != null)
            instance.progressListener = listener;
        return instance;
    }

    /**
     * Each packet becomes a service intent with the bytes under the data extra; empty arrays are
     * sent this way too.
     */
    private void sendPacket(byte[] packet) {
        Intent intent = new Intent(BaseApplication.context, BaseBLEService.class);
        intent.putExtra("data", packet);
        BaseApplication.context.startService(intent);
    }

    private void startCheckTimer() {
        if (this.checkTask != null)
            this.checkTask.cancel();
        this.checkTask = new TimerTask() {
            public void run() {
                Log.i("MyTag", "checkRun->" + BaseApplication.getInstance().getConnectionState() + FileUploader.this.ready);
                // Runs after 2 s, then every 3 s: reconnect while disconnected, stop once ready,
                // otherwise send an empty packet.
                if (BaseApplication.getInstance().getConnectionState() != ConnectionState.CONNECTED)
                    FileUploader.this.reconnect();
                else if (FileUploader.this.ready) {
                    cancel();
                } else
                    FileUploader.this.sendPacket(new byte[] {});
            }
        };
        timer.schedule(this.checkTask, 2000L, 3000L);
    }

    private void startSendTimer() {
        // Resetting stage makes each call start a new block with its header.
        this.stage = 0;
        if (this.sendTask != null) {
            this.sendTask.cancel();
        }
        this.sendTask = new TimerTask() {
            public void run() {
                try {
                    int count;
                    if (FileUploader.this.stage == 0) {
                        // Block header carrying the length of the coming block
                        byte lengthLow = 10;
                        byte lengthHigh;
                        // A full block gives the pair 40 and 10, that is 40 * 256 + 10 = 10250,
                        // the same as 10240 data bytes plus 10 in the last-block formula. Example:
                        // fileLength 25000 at blockIndex 2 gives 25000 - 20480 + 10 = 4530, so
                        // high byte 17 and low byte 178.
                        if ((FileUploader.this.blockIndex + 1) * 10240 <= FileUploader.this.fileLength) {
                            lengthHigh = 40;
                        } else {
                            int remaining = FileUploader.this.fileLength - FileUploader.this.blockIndex * 10240 + 10;
                            lengthHigh = (byte) (remaining >> 8 & 0xFF);
                            lengthLow = (byte) (remaining & 0xFF);
                        }
                        byte[] header = {-70, -85, lengthHigh, lengthLow, 112, 33, 40, 0};
                        FileUploader.this.sendPacket(header);
                        FileUploader.this.stage++;
                    } else if (FileUploader.this.stage <= 569) {
                        // Incrementing before sizing means the first chunk sees stage 2, so stages
                        // 2 to 569 give 568 chunks of 18 bytes and stage 570 gives 10240 - 568 *
                        // 18 = 16.
                        FileUploader.this.stage++;
                        // A block is 10240 bytes: 568 chunks of 18 and a last one of 16
                        byte[] chunk = new byte[Math.min(18, 10240 - (FileUploader.this.stage - 2) * 18)];
                        // If the read returns no bytes nothing is sent, but stage still advances
                        // each tick until the block ends.
                        count = FileUploader.this.inputStream.read(chunk);
                        if (count == chunk.length) {
                            FileUploader.this.bytesSent += count;
                            FileUploader.this.checksum = Crc16Calculator.update(chunk, count, FileUploader.this.checksum);
                            FileUploader.this.sendPacket(chunk);
                        } else if (count > 0) {
                            FileUploader.this.bytesSent += count;
                            byte[] lastChunk = new byte[count];
                            System.arraycopy(chunk, 0, lastChunk, 0, count);
                            FileUploader.this.checksum = Crc16Calculator.update(lastChunk, count, FileUploader.this.checksum);
                            FileUploader.this.sendPacket(lastChunk);
                            // A short read is taken as the end of the file, so jumping to 570
                            // makes the next tick end the block.
                            FileUploader.this.stage = 570;
                        }
                    } else {
                        FileUploader.this.sendPacket(new byte[] {});
                        FileUploader.this.checksum = 0;
                        // blockIndex counts finished blocks, which onFrameDetected uses for
                        // progress and for deciding whether to continue.
                        FileUploader.this.blockIndex++;
                        cancel();
                    }
                } catch (IOException e) {
                }
            }
        };
        // One tick every 100 ms, so a full block of 571 ticks takes about 57 s.
        timer.schedule(this.sendTask, 0L, 100L);
    }

    private void reconnect() {
        // Reconnects only when a non-empty device address is stored under the add key.
        String address = BaseApplication.getAlarmPreferences().getString("add", null);
        if ((address != null) && (address.length() > 0)) {
            Intent intent = new Intent(BaseApplication.context, BaseBLEService.class);
            intent.putExtra("connect", true);
            intent.putExtra("DEVICE_ADDRESS", address);
            BaseApplication.context.startService(intent);
        }
    }

    /**
     * Lists regular, non-hidden files directly in external storage; a directory that cannot be
     * listed yields an empty list.
     */
    public List<File> listFiles() {
        File[] entries = new File(this.storagePath).listFiles();
        List<File> files = new ArrayList<>();
        if (entries == null)
            return files;
        for (File file : entries) {
            if ((file.isFile()) && (!file.getName().startsWith(".")))
                files.add(file);
        }
        return files;
    }

    public void startSending(File file) {
        try {
            if (this.inputStream != null)
                this.inputStream.close();
            this.inputStream = new FileInputStream(file);
            // available() on a freshly opened file stream is taken as the file length.
            this.fileLength = this.inputStream.available();
            Log.i("MyTag", "fileLength:" + this.fileLength);
            this.ready = false;
            this.blockIndex = 0;
            this.checksum = 0;
            sendPacket(new byte[] {});
            monitor.setEnabled(true);
            monitor.startScan();
            startCheckTimer();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class SendCallback extends SignalDecoder.Listener {
        SendCallback() {
        }

        @Override
        public void onHeaderDetected(boolean detected) {
            FileUploader.this.ready = true;
            // Only the first header starts sending; later blocks are started by onFrameDetected.
            if ((monitor.isEnabled()) && (FileUploader.this.blockIndex == 0))
                startSendTimer();
        }

        @Override
        public void onFrameDetected(boolean detected) {
            // Progress counts whole blocks, so it can pass fileLength on the last one: 25000 bytes
            // report 10240, 20480, then 30720.
            progressListener.onProgress(FileUploader.this.blockIndex * 10240, FileUploader.this.fileLength);
            if (FileUploader.this.blockIndex * 10240 >= FileUploader.this.fileLength)
                return;
            FileUploader.this.startSendTimer();
        }
    }
}
