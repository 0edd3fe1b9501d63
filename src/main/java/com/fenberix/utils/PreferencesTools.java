/*
 * Stores a Serializable object under a key in the private preferences file "fenberix", as
 * Java-serialized bytes encoded as Base64 text; getObject reverses this. Each getInstance builds a
 * new wrapper around the application context. Failures in either direction are printed and
 * swallowed, so nothing is written or null is returned.
 */
package com.fenberix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 在 SharedPreferences 中保存可序列化的对象
 */
public class PreferencesTools {
	private final SharedPreferences preferences;

	private PreferencesTools(Context context) {
		preferences = context.getSharedPreferences("fenberix", Context.MODE_PRIVATE);
	}

	public static PreferencesTools getInstance(Context context) {
		// Using the application context means a wrapper never holds on to an activity.
		return new PreferencesTools(context.getApplicationContext());
	}

	public void putObject(String key, Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// A non-serializable object throws here; the catch below leaves the stored value
			// unchanged.
			oos.writeObject(object);
			oos.close();
			// commit writes synchronously; its boolean result is not checked.
			preferences.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 保存的对象，没有或读不出时为 null
	 */
	public Object getObject(String key) {
		String value = preferences.getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			// The decode flag matches the one used in putObject; the stored class must still be
			// loadable and compatible, or the catch returns null.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
