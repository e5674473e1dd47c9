/*
 * Handles taps on the profile picture and the username in the toolbar fragment. A picture tap
 * opens a dialog with two choices. One takes a photo with the camera after checking external
 * storage and the camera permission. The other picks an image from the gallery. Either way the
 * result returns to the fragment's onActivityResult under request code 1 or 0. A username tap
 * opens a name dialog filled with the current name, and confirming it updates the view and the
 * stored name under key_name.
 */
package zentevik;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import app.dialog.DialogHelper;
import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.bradanix.dsleeplb.MySleep.R;

import java.io.File;

public class ProfileClickListener implements View.OnClickListener {
	ToolBar toolBar;
	Activity activity;
	
	public ProfileClickListener(ToolBar tb){
		this.toolBar = tb;
		// Read once here, so the fragment must already be attached to its activity when this
		// listener is built.
		activity = tb.getActivity();
	}
	
	private boolean isSdCardMounted() {
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)) {
    		return true;
    	}
    	return false;
    }
	
	private Uri createImageUri() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(activity,
					activity.getApplicationContext()
					.getPackageName() + ".provider", new File(Environment
					.getExternalStorageDirectory(), "header.jpg"));
		}else {
			return  Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "header.jpg"));
		}
	}
	
	/**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:// 点击头像
            	DialogHelper.showSetHeadDialog(activity,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            	// 判断SD卡是否存在，若存在则执行存储操作，否则弹出Toast提醒
                            	if (isSdCardMounted()) {
                            		// Without the camera permission it is asked for and the capture
                            		// waits for the next tap.
                            		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                            				!= PackageManager.PERMISSION_GRANTED) {
                            			// When the system says a rationale is due, no request is
                            			// made, so this tap only closes the dialog.
                            			if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                            				// The outcome of this request goes to the activity's
                            				// permission callback, not to onActivityResult.
                            				android.support.v4.app.ActivityCompat.requestPermissions(activity,
                            						new String[]{Manifest.permission.CAMERA}, 0);
                            			}
                            		} else {
                            			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            			intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            					createImageUri());//指定存储路径，这样就可以保存原图了
                            			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            			// Started through the fragment so the result reaches
                            			// ToolBar.onActivityResult, where request code 1 crops the
                            			// saved photo.
                            			toolBar.startActivityForResult(intent, 1);
                            		}
                            	} else {
                            		Toast.makeText(activity, R.string.noSDCard,
                            				Toast.LENGTH_LONG).show();
                            	}
                            	// Runs in every branch, so the dialog closes even when permission
                            	// was only just requested.
                            	DialogHelper.headDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
            				@Override
            				public void onClick(View view) {
            					Intent intent = new Intent(Intent.ACTION_PICK,
            							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                    // Request code 0 makes ToolBar.onActivityResult crop the uri
                                    // the gallery returns.
                                    toolBar.startActivityForResult(intent, 0);
                                DialogHelper.headDialog.dismiss();
            				}
            			});
                break;
            case R.id.txtUsername:
            	DialogHelper.showNameDialog(activity,
            			toolBar.usernameView.getText().toString(),
            			new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			toolBar.usernameView.setText(DialogHelper.nameEditText.getText());
            			// Same key ToolBar.initViews reads when the panel is built, so the new
            			// name comes back next time.
            			SettingsPreferences.getInstance().storeString("key_name", DialogHelper.nameEditText.getText().toString());
            			DialogHelper.nameDialog.dismiss();
            		}
            	});
            	break;
            default:
                break;
        }
    }
}
