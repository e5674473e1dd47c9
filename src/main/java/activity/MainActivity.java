/*
 * Runs the main screen: a drawer plus a pager of three pages built by the ToolBar fragment, with
 * the Bluetooth scan and connect flow inherited from BaseBleActivity. onCreate must call
 * setContentView before the fragment lookup, and must initialize the toolbar before any page is
 * shown, because showReport reaches toolBar.firstFragment. Scan results go on to
 * toolBar.secondFragment, and a chosen address goes to BaseBLEService as a start command. The
 * static instance lets other screens reach nameView while this activity is alive.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.TextView;

import app.callback.ActivityCallback;
import com.belnerel.sb.sleepmonitor.BaseBleActivity;
import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.ble.BleDevice;
import com.bradanix.dsleeplb.MySleep.R;

import java.util.Collection;

import zentevik.ToolBar;

/**
 * 画面名称：主画面
 * Drawer (zentevik.ToolBar) and the three tabs report, monitor and music in a pager. The monitor
 * page asks for a connection through requestConnect; scan results and the chosen address come
 * back here from BaseBleActivity.
 */
public class MainActivity extends BaseBleActivity implements ActivityCallback {

    /**
     * The running main screen; SetNamePopup writes the new name into its nameView.
     */
    public static MainActivity instance;

    /**
     * The user name in the drawer header (ToolBar.usernameView).
     */
    public TextView nameView;

    private DrawerLayout drawerLayout;
    private ToolBar toolBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * False until the report page has been shown once, so the first showReport call passes true to
     * onShown and every later call passes false.
     */
    private boolean reportShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The ToolBar fragment is inflated from the layout, so it is attached and its view (which
        // takes the fragment's id) exists once setContentView returns.
        toolBar = (ToolBar) getFragmentManager().findFragmentById(R.id.tool_bar);
        // This points at the same TextView as the fragment's usernameView, so it can only be read
        // after the fragment lookup above.
        nameView = toolBar.usernameView;

        // Builds the three pages, the pager adapter, the custom tabs and the home button.
        toolBar.initialize(this, tabLayout, viewPager);

        // The report page fills its charts only once it has been shown: page 0 is shown at start,
        // after the pager's first layout has measured its charts, and again whenever the pager
        // comes back to it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    showReport();
                }
            }
        });
        // The listener fires only on later page changes, so the starting page 0 needs its own
        // call, queued on the pager's message queue rather than run at once.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    showReport();
                }
            });
        }
    }

    /**
     * Example: opening on page 0 calls onShown(true); swiping away and back calls onShown(false).
     */
    private void showReport() {
        toolBar.firstFragment.onShown(!reportShown);
        reportShown = true;
    }

    /**
     * The action bar's home button opens the drawer, or closes it when open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void requestConnect() {
        // The monitor page reaches this through ActivityCallback. BaseBleActivity then does the
        // scan and the device choice, and calls back into onDevicesFound and onConnecting here.
        super.requestConnect();
    }

    /**
     * Interim (done false) and final scan results, or null when nothing was found, go to the
     * monitor page.
     */
    @Override
    protected void onDevicesFound(Collection<BleDevice> devices, boolean done) {
        super.onDevicesFound(devices, done);
        toolBar.secondFragment.showDeviceList(devices, done);
    }

    /**
     * Marks the state as connecting and has BaseBLEService connect to the address.
     */
    @Override
    public void onConnecting(String address) {
        super.onConnecting(address);
        // The service reads the connect flag and the address from these extras. startService
        // delivers a new command each time, even if the service is already running.
        Intent intent = new Intent(this, BaseBLEService.class);
        intent.putExtra("connect", true);
        intent.putExtra("DEVICE_ADDRESS", address);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points at this activity, so a newer
        // MainActivity created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
