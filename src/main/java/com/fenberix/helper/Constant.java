/*
 * Process-wide mutable state kept in static fields: a page-load flag, screen size, HTTP
 * parameters, an app key and one shared progress dialog.
 */
package com.fenberix.helper;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
	public static List<String> strings = new ArrayList<String>();
	/**
	 * Volatile because pool threads spin on it while another thread changes it.
	 */
	public static volatile boolean isLoadPage = true;
	public static boolean isversion=false;
	public static boolean isNetWork=false;
	public static int width,height;//获得屏幕的分辨率  
	public static Map<String, Object> httpMap = new HashMap<String, Object>();
	public static String appkey;
	public static  ProgressDialog progressDialog=null;
}
