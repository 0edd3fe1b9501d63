/*
 * Plain holder for one bridge message: host, type, numeric id and map payload.
 */
package com.fenberix.jockeyjs;

import java.util.Map;

public class JockeyWebViewPayload {
  String host;
  public Map<Object, Object> payload;
  public int id;
  public String type;
}
