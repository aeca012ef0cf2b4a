/*
 * Downloads an APK from a URL into a configured directory under a timestamp name and installs it
 * once the download library reports success. One DownloadManager is created on the first call to
 * getDownloadManager and reused by later downloads. Failures are only logged.
 */
package cn.selteren.information.util;

import android.content.Context;

import cn.selteren.information.constant.ConfigConstatnt;

import com.galneto.download.DownloadListener;
import com.galneto.download.DownloadManager;
import com.galneto.download.DownloadRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadUtil {

	public static DownloadManager downloadManager;

	/**
	 * Returns the shared manager, building it on the first call only.
	 */
	public static DownloadManager getDownloadManager() {
		if (downloadManager == null)
			synchronized (DownloadManager.class) {
				downloadManager = new DownloadManager();
			}
		return downloadManager;
	}
	
	public static void Download(final Context context,String download_url) {
		
		  
		long time = System.currentTimeMillis();
		// Pattern has no separator between day and hour, and the name resolves to the second.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHHmmss");  
		Date d1 = new Date(time);  
		String str = format.format(d1);  
		String downName = str+".apk";
		 // With a null context nothing is downloaded.
		 if (context != null) {
				// 确保下载目录存在
	        	File dirs=new  File(ConfigConstatnt.DOWN_DIR);
	        	if( !dirs.isDirectory()&& !dirs.exists()){
	        		 dirs.mkdirs();
	        	}
				// The name is appended directly, so DOWN_DIR must end with a path separator.
				String filePath = ConfigConstatnt.DOWN_DIR + downName;
				DownloadManager downloadManager = DownloadUtil.getDownloadManager();
				DownloadRequest downloadRequest = new DownloadRequest();
				downloadRequest.setDownloadListener(new DownloadListener() {

					@Override
					public void onStart(int downloadId, long totalBytes) {
						
					}

					@Override
					public void onRetry(int downloadId) {
						
					}

					@Override
					public void onProgress(int downloadId, long bytesWritten,
							long totalBytes) {
					}

					@Override
					public void onSuccess(int downloadId, String filePath) {
						 
						// filePath is the path the library reports; installation uses the context
						// captured from the call.
						Utils.installApk(context,filePath);
						Logg.i("下载文件成功>>>"+filePath);
						
					}

					@Override
					public void onFailure(int downloadId, int errorCode,
							String errorMessage) {
						Logg.d("下载失败:"+errorMessage);
						
					}
				});
				downloadRequest.setUrl(download_url);
				downloadRequest.setDestinationPath(filePath);
				downloadManager.add(downloadRequest);
			}
		 
	}
	
}
