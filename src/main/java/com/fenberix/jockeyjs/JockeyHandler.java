/*
 * perform is the entry the bridge calls for one event, and it hands the payload unchanged to the
 * subclass's doPerform.
 */
package com.fenberix.jockeyjs;

import java.util.Map;

/**
 * Handles one event that the page sends.
 */
public abstract class JockeyHandler {
  public void perform(Map<Object, Object> payload) {
    doPerform(payload);
  }

  protected abstract void doPerform(Map<Object, Object> payload);
}
