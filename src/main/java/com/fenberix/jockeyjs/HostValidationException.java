/*
 * Checked exception that adds nothing to Exception beyond its serialVersionUID.
 */
package com.fenberix.jockeyjs;

public class HostValidationException extends Exception {
  private static final long serialVersionUID = -8710370824869565715L;
}
