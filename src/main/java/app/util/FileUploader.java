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

    public static FileUploader getInstance(ProgressListener paramProgressListener) {
        if (instance == null)
            instance = new FileUploader();
        if (paramProgressListener != null)
            instance.progressListener = paramProgressListener;
        return instance;
    }

    private void sendPacket(byte[] paramArrayOfByte) {
        Intent localIntent = new Intent(BaseApplication.context, BaseBLEService.class);
        localIntent.putExtra("data", paramArrayOfByte);
        BaseApplication.context.startService(localIntent);
    }

    private void startCheckTimer() {
        if (this.checkTask != null)
            this.checkTask.cancel();
        this.checkTask = new TimerTask() {
            public void run() {
                Log.i("MyTag", "checkRun->" + BaseApplication.getInstance().getConnectionState() + FileUploader.this.ready);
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
        this.stage = 0;
        if (this.sendTask != null) {
            this.sendTask.cancel();
        }
        this.sendTask = new TimerTask() {
            public void run() {
                try {
                    int i;
                    if (FileUploader.this.stage == 0) {
                        // Block header carrying the length of the coming block
                        byte lengthLow = 10;
                        byte lengthHigh;
                        if ((FileUploader.this.blockIndex + 1) * 10240 <= FileUploader.this.fileLength) {
                            lengthHigh = 40;
                        } else {
                            int remaining = FileUploader.this.fileLength - FileUploader.this.blockIndex * 10240 + 10;
                            lengthHigh = (byte) (remaining >> 8 & 0xFF);
                            lengthLow = (byte) (remaining & 0xFF);
                        }
                        byte[] arrayOfByte = {-70, -85, lengthHigh, lengthLow, 112, 33, 40, 0};
                        FileUploader.this.sendPacket(arrayOfByte);
                        FileUploader.this.stage++;
                    } else if (FileUploader.this.stage <= 569) {
                        FileUploader.this.stage++;
                        // A block is 10240 bytes: 568 chunks of 18 and a last one of 16
                        byte[] arrayOfByte = new byte[Math.min(18, 10240 - (FileUploader.this.stage - 2) * 18)];
                        i = FileUploader.this.inputStream.read(arrayOfByte);
                        if (i == arrayOfByte.length) {
                            FileUploader.this.bytesSent += i;
                            FileUploader.this.checksum = Crc16Calculator.update(arrayOfByte, i, FileUploader.this.checksum);
                            FileUploader.this.sendPacket(arrayOfByte);
                        } else if (i > 0) {
                            FileUploader.this.bytesSent += i;
                            byte[] arrayOfByte2 = new byte[i];
                            System.arraycopy(arrayOfByte, 0, arrayOfByte2, 0, i);
                            FileUploader.this.checksum = Crc16Calculator.update(arrayOfByte2, i, FileUploader.this.checksum);
                            FileUploader.this.sendPacket(arrayOfByte2);
                            FileUploader.this.stage = 570;
                        }
                    } else {
                        FileUploader.this.sendPacket(new byte[] {});
                        FileUploader.this.checksum = 0;
                        FileUploader.this.blockIndex++;
                        cancel();
                    }
                } catch (IOException localIOException) {
                }
            }
        };
        timer.schedule(this.sendTask, 0L, 100L);
    }

    private void reconnect() {
        String str = BaseApplication.getAlarmPreferences().getString("add", null);
        if ((str != null) && (str.length() > 0)) {
            Intent localIntent = new Intent(BaseApplication.context, BaseBLEService.class);
            localIntent.putExtra("connect", true);
            localIntent.putExtra("DEVICE_ADDRESS", str);
            BaseApplication.context.startService(localIntent);
        }
    }

    public List<File> listFiles() {
        File[] arrayOfFile = new File(this.storagePath).listFiles();
        List<File> localList = new ArrayList<>();
        if (arrayOfFile == null)
            return localList;
        for (File localFile : arrayOfFile) {
            if ((localFile.isFile()) && (!localFile.getName().startsWith(".")))
                localList.add(localFile);
        }
        return localList;
    }

    public void startSending(File paramFile) {
        try {
            if (this.inputStream != null)
                this.inputStream.close();
            this.inputStream = new FileInputStream(paramFile);
            this.fileLength = this.inputStream.available();
            Log.i("MyTag", "fileLength:" + this.fileLength);
            this.ready = false;
            this.blockIndex = 0;
            this.checksum = 0;
            sendPacket(new byte[] {});
            monitor.setEnabled(true);
            monitor.startScan();
            startCheckTimer();
        } catch (FileNotFoundException localFileNotFoundException) {
            localFileNotFoundException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    class SendCallback extends SignalDecoder.Listener {
        SendCallback() {
        }

        @Override
        public void onHeaderDetected(boolean paramBoolean) {
            FileUploader.this.ready = true;
            if ((monitor.isEnabled()) && (FileUploader.this.blockIndex == 0))
                startSendTimer();
        }

        @Override
        public void onFrameDetected(boolean paramBoolean) {
            progressListener.onProgress(FileUploader.this.blockIndex * 10240, FileUploader.this.fileLength);
            if (FileUploader.this.blockIndex * 10240 >= FileUploader.this.fileLength)
                return;
            FileUploader.this.startSendTimer();
        }
    }
}
