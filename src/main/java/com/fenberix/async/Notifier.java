package com.fenberix.async;

import java.util.concurrent.Future;

/**
 * A strategy for notifying the {@link ResultListener} of the {@link Future}
 * upon its completion.
 * 
 */
public interface Notifier {

	<K, T> void notify(
			ResultListener<K, T> listener,
			K key,
			Future<T> result);
}
