package com.fenberix.async;

/**
 * A {@code Runnable} that has a key associated with it.
 * 
 */
public interface AsyncRunnable extends Runnable {

	/**
	 * @return the key or {@code null}
	 */
	Object getKey();

}
