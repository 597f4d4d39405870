/*
 * Application subclass that, at startup, publishes device and environment facts as static fields
 * for the rest of the app: storage directories, a device id, a carrier code, the connection type
 * and a hash of the WiFi MAC address. onCreate sets the context and directories first, because
 * ServiceLocator reads them when it builds its caches.
 */
package com.we.wewei;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.we.util.codec.HexUtils;

import java.io.File;
import java.security.MessageDigest;

public class WeWeiApplication extends Application {
	/**
	 * 设备ID
	 */
	public static String deviceId;
	/**
	 * 设备MAC地址MD5值
	 */
	public static String macAddressMd5;
	/**
	 * 设备所属运营商代码，1：中国移动，2：中国联通，3：中国电信
	 */
	public static String carrierCode;
	/**
	 * 设备联网类型，1：Wifi，2：流量
	 */
	public static int networkType = 0; 
	/**
	 * 应用标识代码
	 */
	public static int appFlag = 0;
	/**
	 * 缓存根文件夹
	 */
	public static String rootDir = ".wewei";
	/**
	 * 图片缓存文件夹
	 */
	public static String picDir;
	/**
	 * 视频缓存文件夹
	 */
	public static String videoDir;
	/**
	 * 音频缓存文件夹
	 */
	public static String audioDir;
	public static Context appContext;  

	/**
	 * The directories are created and the paths set only when external storage is mounted.
	 * Otherwise rootDir keeps its relative name, and picDir, videoDir and audioDir stay null. Each
	 * subdirectory path ends with a separator, so callers can append file names directly.
	 */
	private void initStorageDirs(Context context){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// rootDir is rewritten in place, turning the relative name into an absolute path under
			// external storage.
			rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + rootDir;
			new File(rootDir).mkdirs();
			picDir = rootDir + File.separator + "pic" + File.separator;
			new File(picDir).mkdirs();
			videoDir = rootDir + File.separator + "video" + File.separator;
			new File(videoDir).mkdirs();
		    audioDir = rootDir + File.separator + "audio" + File.separator;
			new File(audioDir).mkdirs();
		}
	}
		
	@Override
	public void onCreate() {
		appContext = this;
		ServiceLocator.setContext(this);
		initStorageDirs(this);
		super.onCreate();
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		WeWeiApplication.deviceId = tm.getDeviceId();
		if(deviceId == null || deviceId.trim().length() == 0){
			// Without a telephony id, the current time in milliseconds serves as the id, so it
			// differs on each launch.
			deviceId = String.valueOf(System.currentTimeMillis());
		}
		String imsi = tm.getSubscriberId();	
		if(imsi != null){
			// The IMSI prefix selects the code. Any other prefix, or a null IMSI, leaves
			// carrierCode null.
			if(imsi.startsWith("46000") || imsi.startsWith("46002")){
				WeWeiApplication.carrierCode = "1";
			}
			else if(imsi.startsWith("46001")){
				WeWeiApplication.carrierCode = "2";
			}
			else if(imsi.startsWith("46003")){
				WeWeiApplication.carrierCode = "3";
			}
		}
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Wifi is checked first, so it wins when both are connected. With neither connected, or a
		// device without that radio, networkType stays 0.
		NetworkInfo wifi = cm.getNetworkInfo (ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo (ConnectivityManager.TYPE_MOBILE);
		if(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			WeWeiApplication.networkType = 1;
		}
		else if(mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
			WeWeiApplication.networkType = 2;
		}
		WifiManager wifiManager =  (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();    
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			// If the MAC string is null, this throws and the catch uses deviceId in place of the
			// hex MD5.
			md.update(macAddress.getBytes("UTF-8"));
			byte[] d = md.digest();
			macAddressMd5 = HexUtils.toHex(d);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			macAddressMd5 = deviceId;  //没有提供Mac则使用设备Id作为Mac Md5
		}
	}
}
