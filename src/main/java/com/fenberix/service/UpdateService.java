/*
 * Started service that compares a server version with the installed one and, when the server's is
 * newer, downloads and installs the update package. onStartCommand reads the intent extras and
 * compares the versions. It then starts the download at once for a forced update, asks the user
 * through a dialog, or reports that no update exists. The download runs on its own thread and
 * sends progress, completion or failure messages to MyHandler, which updates the notification,
 * opens the installer and stops the service.
 */
package com.fenberix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenberix.helper.Constant;
import com.fenberix.method.Methodfs;
import com.fenberix.utils.MResource;
import com.fenberix.utils.Util;
import com.fenberix.view.CustomDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
	private Notification notification;
	private PendingIntent contentIntent;
	private NotificationManager nm;
	private RemoteViews views;
	/**
	 * A fixed id, so every progress update replaces the same notification and case 2 can cancel
	 * it.
	 */
	private int notificationId;
	private MyHandler myHandler;
	private File tempFile = null;
	private boolean cancelUpdate = false;
	/**
	 * The last percent reported; progress messages go out only in steps of at least 5.
	 */
	private int download_percent = 0;
	private String serverVersion;
	private Intent intent;
	/**
	 * Versions with a download already running in this service instance; a second start for the
	 * same version only shows a toast.
	 */
	protected Map<String, Boolean> map_downloadtask = new HashMap<String, Boolean>();

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; all work arrives through onStartCommand.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.intent = intent;
		notificationId = 1234;
		serverVersion = intent.getStringExtra("version");
		boolean flg = false;
		// Compares the dot-separated numeric parts up to the shorter length. Server 1.2.3 against
		// installed 1.2: the first parts are equal, the last compared parts are equal and the
		// server has more parts, so flg becomes true. Server 1.1 against installed 1.2 leaves flg
		// false.
		try {
			String[] serverParts = serverVersion.split("[.]");
			String[] versionParts = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName.split("[.]");
			int i = 0;
			if (serverParts.length < versionParts.length) {
				i = serverParts.length;
			} else {
				i = versionParts.length;
			}
			for (int j = 0; j < i; j++) {
				// On the last shared part, a greater server value, or an equal value with extra
				// server parts, counts as newer.
				if (j == i - 1) {
					if (Integer.parseInt(serverParts[j]) > Integer
							.parseInt(versionParts[j])) {
						flg = true;
						break;
					} else if (Integer.parseInt(serverParts[j]) == Integer
							.parseInt(versionParts[j])
							&& serverParts.length > versionParts.length) {
						flg = true;
						break;
					}
				} else {
					// Earlier parts decide only when they differ; equal parts move on to the next
					// one.
					if (Integer.parseInt(serverParts[j]) > Integer
							.parseInt(versionParts[j])) {
						flg = true;
						break;
					} else if (Integer.parseInt(serverParts[j]) < Integer
							.parseInt(versionParts[j])) {
						break;
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// onStartCommand runs on the main thread, so this handler uses the main looper and can
		// touch dialogs and notifications.
		myHandler = new MyHandler(Looper.myLooper(), this);
		// The flg extra asks for a progress dialog that is still showing to be closed.
		if (intent.getBooleanExtra("flg", false)
				&& Constant.progressDialog != null
				&& Constant.progressDialog.isShowing())
			Constant.progressDialog.dismiss();
		boolean qupdate = intent.getBooleanExtra("qupdate", false);
		if (flg) {
			if (map_downloadtask.containsKey(serverVersion)) {
				/* 如果已正有更新任务在执行则弹出提示 */
				Toast.makeText(
						UpdateService.this,
						(Integer) MResource.getIdByName(getApplication(),
								"string", "update"), Toast.LENGTH_SHORT).show();
			} else {
				map_downloadtask.put(serverVersion, true);

				// qupdate starts the download at once and closes the calling activity; otherwise
				// message 1 shows a confirmation dialog.
				if (qupdate) {
					Toast.makeText(
							UpdateService.this,
							(Integer) MResource.getIdByName(getApplication(),
									"string", "update"), Toast.LENGTH_LONG)
							.show();
					init(intent);
					Methodfs.activity.finish();
				} else {
					Message message = myHandler.obtainMessage(1);
					message.getData().putString("message",
							intent.getStringExtra("message"));
					myHandler.sendMessage(message);

				}
			}
		} else {
			Toast.makeText(
					UpdateService.this,
					(Integer) MResource.getIdByName(getApplication(),
							"string", "noupdate"), Toast.LENGTH_SHORT).show();
			// There is nothing to download, so the service stops itself right away.
			this.stopSelf();
		}
		Constant.isversion = true;
		return START_NOT_STICKY;
	}

	/**
	 * Builds the download notification from the update layout, shows it at 0% and starts
	 * downloading the url extra under the apk name.
	 */
	@SuppressWarnings("deprecation")
	private void init(Intent intent) {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(
						(Integer) MResource.getIdByName(getApplication(),
								"string", "app_name"))
						+ "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(getPackageName(),
				(Integer) MResource.getIdByName(getApplication(), "layout",
						"update"));
		notification.contentView = views;
		views.setImageViewResource((Integer) MResource.getIdByName(
				getApplication(), "id", "ivLogo"),
				intent.getIntExtra("vimage", 0));
		contentIntent = PendingIntent.getActivity(UpdateService.this, 0, intent,
				0);
		notification.setLatestEventInfo(UpdateService.this, "", "",
				contentIntent);
		nm.notify(notificationId, notification);
		// Case 3 ignores this obj and reads download_percent, which is still 0 here.
		Message message = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(message);
		downFile(intent.getStringExtra("url"), intent.getStringExtra("apk"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Downloads on a new thread and reports by message: 3 for progress, 2 with tempFile on
	 * success, and 4 on any exception.
	 */
	private void downFile(final String url, final String name) {
		new Thread() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						// Named after the last URL segment, so a URL ending in /app.apk gives
						// app.apk under Util.getPath; any existing file is deleted first.
						tempFile = new File(Util.getPath(UpdateService.this),
								url.substring(url.lastIndexOf("/") + 1));
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						BufferedInputStream bis = new BufferedInputStream(is);
						@SuppressWarnings("deprecation")
						FileOutputStream fos = openFileOutput(name,
								MODE_WORLD_READABLE);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						byte[] buffer = new byte[1024];
						int len;
						long total = 0;
						while ((len = bis.read(buffer)) != -1) {
							if (cancelUpdate)
								break;
							bos.write(buffer, 0, len);
							total += len;
							// With a length of 2,000,000, after 100,000 bytes percent is 5; 5 - 0
							// >= 5 sends an update and sets download_percent to 5, and the next
							// update comes at 10.
							int percent = (int) ((double) total / length * 100.0);
							if (percent - download_percent >= 5) {
								download_percent = percent;
								Message message = myHandler.obtainMessage(3,
										percent);
								myHandler.sendMessage(message);
							}
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}
					if (!cancelUpdate) {
						Message message = myHandler.obtainMessage(2, tempFile);
						myHandler.sendMessage(message);
					} else {
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {
					// Every failure sends the same message 4; case 4 shows the update_error
					// resource rather than this text.
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; the
	 * package-archive MIME type opens the system installer.
	 */
	private void install(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Carries out every UI step of the update on the looper it was given at construction.
	 */
	class MyHandler extends Handler {

		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				// Cancel stops the service; upgrade calls init with the intent saved by
				// onStartCommand.
				case 1:
					final CustomDialog dialog = new CustomDialog(
							Methodfs.activity);
					dialog.show();
					dialog.setTitleT("版本更新");
					dialog.setMessage(msg.getData().getString("message"));
					dialog.setNegativeOnclickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							UpdateService.this.stopSelf();
						}
					});
					dialog.setPositiveName("升级");
					dialog.setPositiveOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							init(intent);
						}
					});
					break;
				// Download finished: frees the version entry, resets progress, removes the
				// notification, opens the installer and stops the service.
				case 2:
					map_downloadtask.remove(serverVersion);
					download_percent = 0;
					nm.cancel(notificationId);
					install((File) msg.obj, context);
					UpdateService.this.stopSelf();
					break;
				// Shows download_percent as text and on a 0–100 progress bar, then posts the
				// notification again under the same id.
				case 3:
					views.setTextViewText(
							(Integer) MResource
									.getIdByName(getApplication(), "id",
											"tvProcess"), "已下载"
									+ download_percent + "%");
					views.setProgressBar((Integer) MResource.getIdByName(
							getApplication(), "id", "pbDownload"), 100,
							download_percent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				// Failure: frees the version entry so a later start can retry, puts the error text
				// in the notification and stops the service.
				case 4:
					map_downloadtask.remove(serverVersion);
					notification
							.setLatestEventInfo(
									context,
									getText((Integer) MResource.getIdByName(
											getApplication(), "string",
											"app_name")),
									getText((Integer) MResource.getIdByName(
											getApplication(), "string",
											"update_error")), contentIntent);
					nm.notify(notificationId, notification);
					UpdateService.this.stopSelf();
					break;
				}
			}
		}

	}
}
