/*
 * Welcome screen that shows the app's version name. On Android 6.0 and later it first asks for
 * permission to write external storage. Once the permission is held, it opens MainActivity after
 * one second and closes itself. If the permission is denied, it just closes.
 */
package activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

/**
 * 画面名称：欢迎画面
 */
public class WelcomeActivity extends Activity {

    TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // 显示APP版本号
        versionView = (TextView) findViewById(R.id.show_version);
        // If the package lookup fails, the version stays empty and the label shows only its
        // prefix.
        String version = "";
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(getResources().getString(R.string.version) + version);

        // Runtime permission requests exist only from API 23. Below that, permissions are granted
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The request code 1000 must match the one checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            } else {
                scheduleMainActivity();
            }
        } else {
            scheduleMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // An empty result array, which means the request was interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scheduleMainActivity();
            } else {
                finish();
            }
        }
    }

    private void scheduleMainActivity() {
        // A Handler created on the main thread posts the launch after 1000 ms. Calling finish
        // removes this screen, so back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }
}
