/*
 * Wraps a Map in a Serializable holder so it can be put in a Bundle or Intent extra; serializing
 * works only if the map and its keys and values are serializable.
 */
package com.fenberix.helper;

import java.io.Serializable;
import java.util.Map;

/**
 * 用 Bundle 传递 Map
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<Object, Object> map;

	public Map<Object, Object> getMap() {
		return map;
	}

	public void setMap(Map<Object, Object> map) {
		this.map = map;
	}
}
