/*
 * No-argument callback handed to the Jockey.send variants.
 */
package com.fenberix.jockeyjs;

public interface JockeyCallback {
  public void call();
}
