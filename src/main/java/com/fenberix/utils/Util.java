/*
 * Provides small helpers for unit conversion, the files directory and reflective method calls on
 * cached instances.
 */
package com.fenberix.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.util.Map;

public class Util {
	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按 sp 计的字号：返回与 size sp 等大的 dip 值，随系统字体缩放
	 */
	public static float getTextSize(Context context, double size) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, 16 with scaledDensity 3.3 and density 3 gives 17.6, which is larger than 16
		// when the user enlarges fonts.
		return (float) (size * dm.scaledDensity / dm.density);
	}

	/**
	 * 应用的文件目录，openFileOutput 写入的地方
	 */
	public static String getPath(Context context) {
		return context.getFilesDir().getPath();
	}

	/**
	 * 调用 clazz 上名为 method 的公有单参数方法。实例按类名存放在 map 中，第一次用无参构造方法创建。
	 *
	 * @return 方法的返回值，调用失败时为 null
	 */
	public static Object getInfo(Class<?> clazz, Map<String, Object> map, String method, Object para) {
		try {
			// Instances are cached by class name in the caller's map, so repeated calls share one
			// object and its state; newInstance needs an accessible no-argument constructor.
			Object obj = map.get(clazz.getName());
			if (obj == null) {
				obj = clazz.newInstance();
				map.put(clazz.getName(), obj);
			}
			for (Method m : clazz.getMethods()) {
				// The first public one-parameter method with that name is used; a void method also
				// yields null, the same as a failure.
				if (m.getName().equals(method) && m.getParameterTypes().length == 1) {
					return m.invoke(obj, para);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
