/*
 * A fragment that builds the side navigation panel and sets up the main screen's tabs.
 * MainActivity must call initialize to hand over its TabLayout and ViewPager; that creates the
 * three tab pages once and attaches a pager adapter serving them. The inflated panel shows the
 * saved picture, name and gender, and nine navigation buttons that open screens, send a statistics
 * command to the BLE service or export tables to Excel. Picture changes run through
 * onActivityResult: a gallery pick or camera shot goes to the crop activity, whose returned bitmap
 * is shown and saved.
 */
package zentevik;

import activity.ClockActivity;
import activity.FeedbackActivity;
import activity.HelpActivity;
import activity.MainActivity;
import activity.SettingActivity;
import activity.UploadActivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.MusicFragment;
import app.ui.MonitorFragment;
import app.ui.SleepMainFragment;
import app.util.ExcelExporter;
import com.belnerel.sb.navitembutton.GenderButton;
import com.belnerel.sb.navitembutton.ItemButton;
import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.belnerel.sb.sleepmonitor.SettingsPreferences;
import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.database.DatabaseManager;
import com.bradanix.dsleeplb.MySleep.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ToolBar extends Fragment implements View.OnClickListener{
	
	private MainActivity mainActivity;
	private RoundedImageView headerView;
	private ProfileClickListener headerClickListener;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	
	private int[] tabTitles = {R.string.tab1, R.string.tab2, R.string.tab3}; //主界面各Tab标题
    
    /**
     * Filled only by initTabFragments; the pager adapter reads its size and entries, so it must be
     * filled before setupViewPager.
     */
    private List<android.support.v4.app.Fragment> pages = new ArrayList<>(); //viewpager页面List
    /**
     * Replaced by new instances in initTabFragments when pages is first filled; the instances made
     * here are never added to the pager.
     */
    public SleepMainFragment firstFragment =  new SleepMainFragment();
    public MonitorFragment secondFragment =  new MonitorFragment();
    public MusicFragment thirdFragment =  new MusicFragment();
	private TabPagerAdapter pagerAdapter; //viewpager内容适配器
	
	public TextView usernameView;
	private GenderButton genderButton;
	
	//侧边栏按钮
	private ItemButton[] ibuttons = new ItemButton[9];
	/**
	 * Matches ibuttons by index, since initViews looks up button x by ID x, so both arrays need
	 * nine entries in the same order.
	 */
	private int[] ibutton_IDs = {R.id.nav_ibtn1, R.id.nav_ibtn2,
								R.id.nav_ibtn3, R.id.nav_ibtn4,
								R.id.nav_ibtn5, R.id.nav_ibtn6,
								R.id.nav_ibtn7, R.id.nav_ibtn8,
								R.id.nav_ibtn9};
	
	public ToolBar(){
		super();
	}
	
	/**
	 * The size check stops a second initialize call from adding duplicate pages. The monitor page
	 * takes MainActivity as its connect listener, so mainActivity must be set first.
	 */
	private void initTabFragments() {
        if (pages.size() == 0) {
            firstFragment = new SleepMainFragment();
	        secondFragment = new MonitorFragment();
	        secondFragment.setConnectListener(mainActivity);
	        thirdFragment = new MusicFragment();

	        pages.add(firstFragment);
	        pages.add(secondFragment);
	        pages.add(thirdFragment);
        }
    }

	/**
     * 向设备发送获取统计数据的命令
     *
     * @param time 时间 单位毫秒
     */
    private void sendStatsRequest(long time) {
    	//时间转换，单位变为秒s
    	int seconds = (int) (time / 1000L);
    	// Logs the time cut down to whole seconds: 1500123456789 ms gives 1500123456 s and logs
    	// 1500123456000.
    	Log.d("TAG", "获取统计: "+(seconds*1000L));
    	
		// Splits the seconds into four bytes, most significant first: 1500123456 is 0x596A1140 and
		// gives 0x59, 0x6A, 0x11, 0x40.
		byte[] b = new byte[4];
		b[0] = (byte) ((seconds >> 24) & 0xFF);
		b[1] = (byte) ((seconds >> 16) & 0xFF);
		b[2] = (byte) ((seconds >> 8) & 0xFF);
		b[3] = (byte) (seconds & 0xFF);

    	//协议封装：0x9D 开头，第二字节为剩余字节数，4字节时间（秒，高位在前），以 \r\n 结尾
        byte[] message = {(byte) 0x9D, 14, 83, 66, 50, 66, 50, b[0], b[1], b[2], b[3],
                0x00, 0x01, (byte) 0xFF, 0x0D, 0x0A};
        
        // The packet goes to BaseBLEService as the data extra of a startService call; sending it
        // is left to that service.
        Intent serviveIntent = new Intent(getActivity(), BaseBLEService.class);
        serviveIntent.putExtra("data", message);
        getActivity().startService(serviveIntent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Canceled or failed results are dropped for every request code.
	    if (resultCode != Activity.RESULT_OK) {
	    	return;
	    }
	    // Codes 0 and 1 come from ProfileClickListener (gallery and camera); code 2 comes from
	    // cropImage.
	    switch (requestCode) {
	    case 0:  // 调用本地资源
	    	// The picked image's uri goes straight to the crop step.
	    	Uri uri = data.getData();
	    	cropImage(uri);
	    	break;
        case 1:  // 调用相机拍照

        	// The camera wrote the full image to the file getHeaderUri names, so that uri is
        	// cropped rather than anything in the result intent.
        	if (isExternalStorageMounted()){
                // 直接裁剪拍照保存的图片
                cropImage(getHeaderUri());
            }else {
                BaseApplication.showToast(R.string.you_can_not_store_photos, Toast.LENGTH_LONG);
            }
        	break;
	    case 2://裁剪完毕
	    	// Without a result intent there is no crop data, so the picture stays as it was.
	    	if (data!=null) {
	    		handleCropResult(data);
	    	}
	        break; 
  	  default:
  		  break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
    
    private void handleCropResult(Intent data){
    	// 获取返回数据
        Bundle b = data.getExtras();
        // 获取裁剪返回的数据，并转换为Bitmap图片格式
        if (b != null) {
        	// Because cropImage sets return-data, the cropped 150 by 150 bitmap comes back in the
        	// data extra.
        	Bitmap bitmap = (Bitmap) b.getParcelable("data");
        	BitmapDrawable drawable = new BitmapDrawable(bitmap);
        	headerView.setImageDrawable(drawable);
			// Saving makes the picture last, since initViews reloads it from getHeaderFile.
			saveHeaderBitmap(bitmap);
        }
    }

	private void setupViewPager(ViewPager vp, FragmentManager manager) {
        viewPager = vp;
        pagerAdapter = new TabPagerAdapter(manager);
        // A limit of 2 keeps both other pages alive beside the current one, so none of the three
        // tabs is rebuilt when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // This builds the tabs from the adapter, which is why setupTabLayout must run afterwards
        // to give them custom views.
        tabLayout.setupWithViewPager(viewPager);
    }
	
	private void initViews(View v){
		//头像昵称
		headerClickListener = new ProfileClickListener(this);
        headerView = (RoundedImageView) v.findViewById(R.id.header);
        headerView.setOnClickListener(headerClickListener);
        usernameView = (TextView) v.findViewById(R.id.txtUsername);
        usernameView.setOnClickListener(headerClickListener);
        //性别按钮
        genderButton = (GenderButton) v.findViewById(R.id.gbtn);
        // Choosing a gender stores it under key_gender and restyles every nav button to match.
        genderButton.setOnGenderClickListener(new GenderButton.OnGenderClickListener() {
			@Override
			public void onClick(int genderMode) {
				SettingsPreferences.getInstance().saveInt("key_gender", genderMode);
				for (int x=0;x<ibuttons.length;x++)
					ibuttons[x].setMode(genderMode);
			}
		});
		// Must run before the saved gender is applied below, since that loop calls setMode on
		// these buttons.
		for (int x=0;x<ibuttons.length;x++){
			ibuttons[x] = (ItemButton) v.findViewById(ibutton_IDs[x]);
			ibuttons[x].setOnClickListener(this);
		}
    	//加载存储中的昵称、头像和性别
    	String username = SettingsPreferences.getInstance().getStringOrDefault("key_name", null);
    	// A null or empty name keeps the layout's own text.
    	if (!TextUtils.isEmpty(username))
    		usernameView.setText(username);
    	File file = getHeaderFile();
    	// The picture loads only if saveHeaderBitmap has written this file before.
    	if (file.exists()) {
    		headerView.setImageURI(Uri.fromFile(file));
		}
    	// Defaults to 0 when no gender has been saved.
    	int gender = SettingsPreferences.getInstance().getInt("key_gender", 0);
    	genderButton.setGender(gender);
    	for (int x=0;x<ibuttons.length;x++)
    		ibuttons[x].setMode(gender);
	}
    
	//判断SD卡是否存在
	private  boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取存储在SD卡的用户头像文件
	 *
	 * @return 用户头像文件
	 */
	private  File getHeaderFile() {
		// Resolves to the app-name folder under external storage, the same folder saveHeaderBitmap
		// creates.
		File headerDir = new File(Environment.getExternalStorageDirectory()
				+ "/" + getResources().getString(R.string.app_name) + "/");
		return new  File(headerDir, "myheader.jpg");
	}
	
  	//创建指定路径图片地址uri 用于保存拍照后全尺寸图片
  	private Uri getHeaderUri() {
  		// Same file as ProfileClickListener.createImageUri, so the photo the camera saved is the
  		// one cropped here.
  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
  			return FileProvider.getUriForFile(mainActivity, mainActivity
  					.getApplicationContext()
  					.getPackageName() + ".provider", new File(Environment
  					.getExternalStorageDirectory(), "header.jpg"));
  		}else {
  			return  Uri.fromFile(new File(Environment
  					.getExternalStorageDirectory(), "header.jpg"));
  		}
  	}

    /**
     * Must be called before the tabs are used; it sets mainActivity, which initTabFragments and
     * getHeaderUri rely on.
     */
    public void initialize(MainActivity mainActivity, TabLayout tl, ViewPager vp){
    	this.mainActivity = mainActivity;
    	this.tabLayout = tl;
    	this.viewPager = vp;
    	//初始化Tab页面片段
        initTabFragments();
        //初始化主界面页面
        setupViewPager(vp, this.mainActivity.getSupportFragmentManager());
        //设置Tab
        setupTabLayout();
    	
    	// Shows the menu icon as the home button; without an action bar this is skipped.
    	ActionBar actionBar = this.mainActivity.getSupportActionBar();
    	if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
		}
    }
    
    public void saveHeaderBitmap(Bitmap bitmap) {
		File fileDir = new File(Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/");
		// Creates the app folder the first time so the file below can be opened.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = getHeaderFile();
		try {
			FileOutputStream stream = new FileOutputStream(file);
			// Written as PNG, which is lossless, so the quality argument of 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
			stream.flush();
			stream.close();

		} catch (FileNotFoundException e) {
			// Errors are only printed; the caller is not told the save failed.
			e.printStackTrace();
		} catch (IOException e) {
            e.printStackTrace();
        }
	}
    
    //裁剪图片
  	public void cropImage(Uri uri) {
  		Intent intent = new Intent("com.android.camera.action.CROP");
  		intent.setDataAndType(uri, "image/*");
  		
  		// This output file lies in the storage root, not in the app folder getHeaderFile uses; the
  		// shown and saved picture comes from the returned bitmap instead.
  		intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "myheader.jpg")));
  		
  		intent.putExtra("crop", "true");
  		// Aspect 1:1 and output 150 by 150 ask for a square crop scaled to 150 pixels a side.
  		intent.putExtra("aspectX", 1);
  		intent.putExtra("aspectY", 1);
  		intent.putExtra("outputX", 150);
  		intent.putExtra("outputY", 150);
  		// Makes the crop result carry the bitmap in the data extra that handleCropResult reads.
  		intent.putExtra("return-data", true);
  		// Request code 2 sends the result to handleCropResult.
  		startActivityForResult(intent, 2);
  	}

    private void setupTabLayout() {
    	tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A zero-height indicator hides the default underline; the selected state of each tab's
        // text view marks the current tab instead.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Relies on setupViewPager having made one tab per page, three here, so getTabAt returns a
        // tab; tabTitles needs at least as many entries.
        for (int i = 0; i < pagerAdapter.getCount(); i++){
        	TabLayout.Tab tab = tabLayout.getTabAt(i);
        	tab.setCustomView(R.layout.tab_item);
        	// The first tab starts selected, matching the pager's first page.
        	if (i == 0) {
        		tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
			}
        	TextView text = (TextView)tab.getCustomView().findViewById(R.id.tab_text);
        	text.setText(getResources().getString(tabTitles[i]));
        }
        // Besides toggling the text's selected state, selecting a tab moves the pager to that
        // page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            	tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            	viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            	tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }
    
    @Override
    public void onClick(View v) {
    	//背景消除
		for (int x=0;x<ibuttons.length;x++)
			ibuttons[x].resetToDefault();
    	// An ID not listed below leaves only the reset done above.
    	switch (v.getId()){
    		case R.id.nav_ibtn1: //个人中心
    			BaseApplication.showToast(R.string.no_func, Toast.LENGTH_LONG);
    			break;
    		case R.id.nav_ibtn2: //发送统计命令
    			// Asks the device for statistics stamped with the current time.
    			sendStatsRequest(System.currentTimeMillis());
    			break;
    		case R.id.nav_ibtn3: //闹钟
    			getActivity().startActivity(new Intent(getActivity(), ClockActivity.class));
    			break;
    		case R.id.nav_ibtn4: //推送设置
    			BaseApplication.showToast(R.string.no_func, Toast.LENGTH_LONG);
    			break;
    		case R.id.nav_ibtn5: //使用帮助
    			getActivity().startActivity(new Intent(getActivity(), HelpActivity.class));
    			break;
    		case R.id.nav_ibtn6: //系统设置
    			getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
    			break;
    		case R.id.nav_ibtn7: //导出数据
    			// Both tables are exported one after the other, each with its own toast, shown
    			// without hiding the previous one.
    			exportToExcel("DayData");
    			exportToExcel("tmpDayData");
    			break;
    		case R.id.nav_ibtn8: //反馈
    			getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
    			break;
    		case R.id.nav_ibtn9: //上传
    			getActivity().startActivity(new Intent(getActivity(), UploadActivity.class));
    			break;
    		default:
    			break;
    	}
	}
    
    private void exportToExcel(String table_name){
    	// Queries all rows only to test for data; the cursor is closed before exporting.
    	Cursor cursor = DatabaseManager.queryCursor(table_name, null, null,
					null, null, null, null);
    	// A missing table (null cursor) or an empty one shows the no-data toast.
    	if (cursor == null || cursor.getCount() == 0) {
			BaseApplication.showToastKeepingPrevious(R.string.nodata, Toast.LENGTH_SHORT);
		}
        // The same test again ends the method early, closing a non-null empty cursor first.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            return;
        }
        cursor.close();
        // The exporter reads from the shared database handle, not from the cursor above.
        ExcelExporter exporter = new ExcelExporter(DatabaseManager.getDatabase(), table_name);
        exporter.exportExcel(table_name);
        BaseApplication.showToastKeepingPrevious(R.string.toExcel_success, Toast.LENGTH_SHORT);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs each time the view is created, so initViews reapplies listeners and saved values.
        View view = inflater.inflate(R.layout.nav_header, container, false);
        initViews(view);
        return view;
    }

    /**
     * Serves the pages list by index, and titles come from tabTitles by the same index, so the two
     * must line up.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager supportFragmentManager){
            super(supportFragmentManager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int p) {
            return pages.get(p);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int pos){
            return getResources().getString(tabTitles[pos]);
        }
    }
}
