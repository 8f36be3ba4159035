/*
 * Downloads chat voice files in the background, with at most two tasks running at once, and
 * reports progress to a subclass. download queues a request, and continueDownload fills free task
 * slots from the queue. Each DownLoadVoiceTask locates or fetches the file and calls
 * handleCallback with Loading, DownloadSuccess or DownloadFailed, then pulls the next queued item.
 * clearCache cancels the tasks in the slots and empties the queue.
 */
package com.dortefen.im.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.file.FileDownloadUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.rx.RxDataManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public abstract class IMLoader {
	
	public static enum IMMessageState {
		Loading, 
		
		UploadFailed, 
		UploadSuccess, 
		
		DownloadFailed, 
		DownloadSuccess,
	}
	
	/**
	 * Implemented by subclasses to update the item; called from the task's progress and
	 * post-execute callbacks.
	 */
	public abstract void handleCallback(IMLoaderItem holder, 
			AudioMessage msg, IMMessageState state);
	
	private Context mContext;
	
	public IMLoader(Context context) {
		super();
		this.mContext = context;
		
		// Files go under "chat/audio" on external storage.
		mUtil = new IMChatDownLoadUtils(context, FileDownloadUtils.DiskType.External, "chat/audio");
		// The pool of two bounds concurrent downloads; mDownloadList holds waiting requests in
		// FIFO order.
		mDownLoadTaskPool = new DownLoadVoiceTask[2];
		mDownloadList = new LinkedList<CacheItem>();
	}
	
	private IMChatDownLoadUtils mUtil;

	public IMChatDownLoadUtils getDownloadUtils() {
		return mUtil;
	}
	
	public class IMChatDownLoadUtils extends FileDownloadUtils {
		public IMChatDownLoadUtils(Context context, DiskType diskType,
				String fileName) {
			super(context, diskType, fileName);
		}

		public void requestResources(AudioMessage message, boolean disconnect) {
            try {
                // Downloads into a ".download" sibling, then renames it to the final path.
                // exists() on the final uri therefore turns true only after a complete download.
                // Any stale partial file is deleted first.
                File file = getFile(Uri.parse(message.audioUrl + ".download"));
                if (file.exists())
                    file.delete();
                RxRequest rxRequest = new RxRequest<File>().setUrl(message.audioUrl)
                        .setMethod(0)
                        .setRetryTimes(2)
                        .addHeader("Accept-Encoding", "gzip,deflate")
                        .setDownloadFile(file.getAbsolutePath())
                        .setParser(new RxFileDownloadParser());
                // A blocking call on the task's background thread, with a retry count of 2. Errors
                // are logged, not rethrown, so callers detect failure only by the final file being
                // absent.
                File voiceFile = (File) RxDataManager.getHttpEngine().execSync(rxRequest).exec();
                voiceFile.renameTo(getFile(Uri.parse(message.audioUrl)));
            } catch (MalformedURLException e) {
                LOGGER.e("ml", "======1=====", e);
            } catch (IOException e) {
                LOGGER.e("ml", "======2=====", e);
            } catch (Throwable e) {
                LOGGER.e("ml", "=====3======", e);
            }
        }
	}
		
	
	public void download(IMLoaderItem holder, AudioMessage msg) {
		mDownloadList.addLast(new CacheItem(holder, msg));
		
		continueDownload();
	}
	
	private void continueDownload() {
		for (int i = 0; i < mDownLoadTaskPool.length; i++) {
			DownLoadVoiceTask task = mDownLoadTaskPool[i];
			// A slot is free when it is empty or its task has finished; busy slots are skipped.
			// Example: with two tasks running, a third download stays queued until one task's
			// onPostExecute calls this again. An empty queue makes removeFirst throw
			// NoSuchElementException, which ends the loop.
			if (task == null || task.getStatus() == ConcurrentAsyncTask.Status.FINISHED) {
				try {
					CacheItem item = mDownloadList.removeFirst();
					
					task = new DownLoadVoiceTask(item.holder, item.msg);
					task.execute();
					mDownLoadTaskPool[i] = task; 
				} catch (NoSuchElementException e) {
					LOGGER.d("ml", "download finish");
					break;
				}
			}
		}
	}
	
	
	public void clearCache() {
		for (DownLoadVoiceTask task : mDownLoadTaskPool) {
			cancelTask(task);
		}
		
		mDownloadList.clear();
	}
	
	private final DownLoadVoiceTask[] mDownLoadTaskPool; 
	private final LinkedList<CacheItem> mDownloadList;
	
	private void cancelTask(final ConcurrentAsyncTask task) {
		if (task == null) return;

        task.cancel(true);
	}
	
	private class CacheItem {
		private AudioMessage msg;
		private IMLoaderItem holder;

		public CacheItem(IMLoaderItem holder, AudioMessage msg) {
			super();
			this.holder = holder;
			this.msg = msg;
		}
		
	}
	
	
	private class DownLoadVoiceTask extends ConcurrentAsyncTask<Void, Void, String>{
		private static final String NO_SDCARD = "no_sdcard";
		
		private IMLoaderItem holder;
		private AudioMessage msg;
		
		public DownLoadVoiceTask(IMLoaderItem holder, AudioMessage msg) {
			super();
			this.holder = holder;
			this.msg = msg;
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = "";
			
			try {
				if(!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)){
		        	LOGGER.d("ml", "no sdcard");
		        	return NO_SDCARD;
		        }
				// Outgoing messages may still have their recorded file locally. In that case it is
				// used directly, and audioUrl is rewritten to the local uri.
				if (msg.was_me && !TextUtils.isEmpty(msg.localUrl)) {
					Uri uri = Uri.parse(msg.localUrl);
					if (mUtil.exists(uri)) {
						msg.audioUrl = uri.toString();
						return mUtil.getRealPath(uri);
					}
				}

				if (TextUtils.isEmpty(msg.audioUrl)) {
					return "";
				} 
				
				Uri uri = Uri.parse((msg.audioUrl));
				if (!mUtil.exists(uri)) {
					// Sends no values; it only makes onProgressUpdate report Loading before the
					// network fetch.
					publishProgress();
					mUtil.requestResources(msg, true);
				}
				// Checked again because requestResources swallows its errors; an empty result then
				// means failure.
				if (mUtil.exists(uri)) {
					result = mUtil.getRealPath(uri);
					LOGGER.d("ml", result);
				}
				
			} catch (Exception e) {
				LOGGER.e("maolei", "download", e);
			} 
			
			return result;
			
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			handleCallback(holder, msg, IMMessageState.Loading); 
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A cancelled task reports nothing and does not pull the next queued item.
			if (this.isCancelled()) return;
			
			if (TextUtils.isEmpty(result)) {
				handleCallback(holder, msg, IMMessageState.DownloadFailed); 
			} else {
				// If external storage is not mounted, a toast is shown and no state callback is
				// sent.
				if (NO_SDCARD.equals(result)) {
					Toast.makeText(mContext, "没有SD卡，不支持语音消息", Toast.LENGTH_SHORT).show();
				} else {
					handleCallback(holder, msg, IMMessageState.DownloadSuccess);
				}
			}
			
			// Each finished task frees its slot and starts the next queued message.
			continueDownload();
		}
	}
	
}
