/*
 * Reports whether the active network is available, logging the active network info and answering
 * false when no network is active.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtil{

    /**
     * 网络是否连接
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo(); Log.i("MyTag","info:"+info);
        // A null info means no network is active, so the method falls through to false.
        if (info != null ) {
            return info.isAvailable();
        }
        return false;
    }
}
