/*
 * Looks up a resource id by type and name, through reflection on the app's generated R class. It
 * returns null and prints the trace when the class or field is absent.
 */
package com.fenberix.utils;

import android.content.Context;

/**
 * 按名字取资源编号：读取 包名.R$类型 中的同名字段
 */
public class MResource {
	/**
	 * @param className 资源类型，如 layout、id、string
	 * @param name 资源名
	 * @return 资源编号（Integer），找不到时为 null
	 */
	public static Object getIdByName(Context context, String className, String name) {
		try {
			// For className "layout" this loads "<package>.R$layout", using the package name of
			// the context given.
			Class<?> r = Class.forName(context.getPackageName() + ".R$" + className);
			return r.getField(name).get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
