/*
 * Runs a named web method off the main thread and passes its result to a callback. A subclass
 * supplies the target object through getHttpMethod; only its class is handed on, together with
 * Constant.httpMap, to Util.getInfo.
 */
package com.fenberix.service;

import com.fenberix.helper.Constant;
import com.fenberix.method.Methodfs;
import com.fenberix.utils.StringUtils;
import com.fenberix.utils.ThreadPool;
import com.fenberix.utils.Util;

public abstract  class HttpCall {
	/**
	 * 
	 * @param method WEB方法
	 * @param para   WEB参数
	 * @param message 等待框消息
	 * @param isprogress 是否启动等待框  true启动 否则false
	 * @param httpinterface 异步执行回调函数
	 */
	public void call(final String method,final Object para,final String message,boolean isprogress,final HttpInterface httpinterface){
		if(isprogress){
			// Dialog work must run on the UI thread; Constant.progressDialog is used here without
			// a null check, and this class never dismisses it.
			Methodfs.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(StringUtils.isNotEmpty(message)){
						Constant.progressDialog.setMessage(message);
					}else{
						Constant.progressDialog.setMessage("正在加载,请稍等......");
					}
					Constant.progressDialog.show();
				}
			});
			
		}
		ThreadPool.run(new Runnable() {
			@Override
			public void run() {
				Object obj=getHttpMethod();
				Object object=Util.getInfo(obj.getClass(), Constant.httpMap, method,para);
				// Runs on the pool thread, not on the UI thread.
				httpinterface.callBack(object);
			}
		});
	}
	public abstract Object getHttpMethod();
}
