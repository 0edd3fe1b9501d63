/*
 * Receives the return value of a web method started by HttpCall.
 */
package com.fenberix.service;

public interface HttpInterface {
	/**
	 * 回调函数
	 * @param object WEB方法返回值
	 */
	public void callBack(Object object);
}
