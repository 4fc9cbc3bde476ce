/*
 * Holds a connectivity receiver registered from onCreate to onDestroy and turns each system change
 * into an app-level broadcast carrying one boolean. It is only started and stopped, never bound;
 * AppManager.AppExit stops it.
 */
package cn.nordeza.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * 网络状态监听：网络变化时发送广播 "cn.nordeza.changeNetWork"，附带 isConnect（是否有网络连接）
 */
public class NetworkStateService extends Service {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The incoming intent is ignored and the active network is queried again, so each
			// broadcast reflects the state at the time it is sent.
			sendNetworkState();
		}
	};

	/**
	 * Also sent once at start, so screens learn the current state.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		sendNetworkState();
	}

	private void sendNetworkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		Intent intent = new Intent("cn.nordeza.changeNetWork");
		// A null result (no active network) reports false, and so does a network that exists but
		// is not yet connected.
		intent.putExtra("isConnect", info != null && info.isConnected());
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would stay registered
		// after the service ends.
		unregisterReceiver(mReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be used through start and stop.
		return null;
	}
}
