/*
 * Holds process-wide settings, both as static flags and as instance fields with getters and
 * setters that other components reach through the Application object. At startup it reads the
 * manifest meta-data values "debug" and "fileflg" and the app key, which it stores in
 * Constant.appkey, and then chooses which component to initialize. In debug mode it initializes
 * MyExcepter, first creating a log file on external storage when fileflg is set. Otherwise it
 * initializes MyStartActivity. getAppName resolves the name of a running process from its pid.
 */
package com.fenberix.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.fenberix.activity.MyStartActivity;
import com.fenberix.helper.Constant;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApp extends Application {
	private boolean imlogin;
	public static boolean sendflg = false;
	public static boolean smsOKflg = true;
	public static boolean mapsmsflg = true;
	public static boolean version_asyn = true;
	private boolean debug=false;
	/**
	 * This path is evaluated once, when the class loads.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * createFile places "log.txt" in this directory.
	 */
	public static final String LOG_PATH = SDCARD_PATH + "/Log/";
	public static Map<String,Long> map;
	private int contentWidth;
	private int contentHeight;
	private String ip;
	private String imip;
	private String username;
	private String password;
	private boolean imflg=false;
	private boolean fileflg=false;//文件日志开关
	public boolean isImlogin() {
		return imlogin;
	}
	public void setImlogin(boolean imlogin) {
		this.imlogin = imlogin;
	}
	public String getImip() {
		return imip;
	}
	public void setImip(String imip) {
		this.imip = imip;
	}
	public boolean isImflg() {
		return imflg;
	}
	public void setImflg(boolean imflg) {
		this.imflg = imflg;
	}
	public boolean isFileflg() {
		return fileflg;
	}
	public void setFileflg(boolean fileflg) {
		this.fileflg = fileflg;
	}
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getContentWidth() {
		return contentWidth;
	}
	public void setContentWidth(int contentWidth) {
		this.contentWidth = contentWidth;
	}
	public int getContentHeight() {
		return contentHeight;
	}
	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getBoolean returns false for a missing key, so an absent "debug" or "fileflg"
			// entry means off.
			setDebug( appInfo.metaData.getBoolean("debug"));
			setFileflg(appInfo.metaData.getBoolean("fileflg"));
			Constant.appkey=appInfo.metaData.getString("com.fenberix.meetingzoom.APP_KEY");
			// debug with fileflg creates the log file and then initializes MyExcepter; debug
			// without fileflg only initializes MyExcepter; non-debug initializes MyStartActivity
			// and ignores fileflg.
			if (debug) {
				if (!fileflg) {
					MyExcepter.getInstance().init(getApplicationContext());
				} else {
					createFile();
					MyExcepter.getInstance().init(getApplicationContext());
				}
			} else {
				MyStartActivity.getInstance().init(getApplicationContext());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    private void createFile() {  
            File file = new File(LOG_PATH + "log.txt");  
            if (!file.exists()) {  
                File dir = new File(LOG_PATH);  
                // mkdir creates only the last directory level, and its result is not checked; a
                // failure of createNewFile is printed and startup continues.
                dir.mkdir();  
                try {  
                    file.createNewFile();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
  
    }
    /**
     * Scans the running processes for the one whose pid matches and returns its processName, or
     * null when none matches. A matching process whose getApplicationInfo lookup throws is
     * skipped, so null can also result in that case.
     */
    private String getAppName(int pID)
    {
    	String processName = null;

    	ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
    	List l = am.getRunningAppProcesses();
    	Iterator i = l.iterator();
    	PackageManager pm = this.getPackageManager();

    	while(i.hasNext())
    	{
    		ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)(i.next());
    		try {
    			if(info.pid == pID)
    			{
    				CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
    				processName = info.processName;
    				return processName;
    			} 
    		}
    		catch(Exception e) {
    			// skip processes whose application info cannot be read
    		}
    	}
    	return processName;
    }
}
