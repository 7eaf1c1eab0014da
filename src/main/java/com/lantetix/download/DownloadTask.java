/*
 * Runs one DownloadJob on a worker thread: it prepares the job, polls check with one-second
 * retries, and maps the outcome to a stored status. It then always frees the notification, the job
 * and the service's entry for the ad id.
 */
package com.lantetix.download;

import com.lantetix.image.Logger;

final class DownloadTask implements Runnable
{
	private DownloadJob job;
	
	DownloadTask(DownloadJob job)
	{
		this.job = job;
	}

	@Override
	public final void run()
	{
        job.running = false;
        
        // A failed prepare is only printed; check still runs and decides the outcome.
        try {
            DownloadJob.prepare(job);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // check(): 0 = finished, 1 = failed; a failed download is retried up to 20 times unless paused (2)
		int result;
		while(true){
			result = job.check();
			if (result != 1 || job.retries >= 20) {
				break;
			}
			if (!job.paused) {
				job.retries++;
				try
	            {
	                Thread.sleep(1000);
	            }
	            catch (InterruptedException e)
	            {
	                e.printStackTrace();
	            }
				continue;
			}
			// A pause ends the loop at once, and its 2 replaces the failure code.
			result = 2;
			break;
		}
        
        if (result == 1)
        {
        	// Stored status codes differ from check results: failure stores 0, success 1 and pause
        	// 2.
        	DownloadJob.setStatus(job, 0);
        	Logger.log("adid="+job.item.getAdId()+":下载失败");
        }
        else
        {
        	if (result == 2) {
            	DownloadJob.setStatus(job, 2);
            	Logger.log("adid="+job.item.getAdId()+":下载暂停");
			}else if (result == 0) {
				Logger.log("adid="+job.item.getAdId()+":下载成功");
				DownloadJob.setStatus(job, 1);
				String apkPath = job.store.getPath(job.item);
				
				job.tracker.track(job.item);
				DownloadJob.onSuccess(job, apkPath,job.item.getChannel());
			}
            
        }
        // Runs for every result, including codes that set no status, so the service always drops
        // this job.
        job.notifier.cancel(job.notificationId);
        DownloadJob.release(job);
        RGDownloadService.stopDownload(job.item.getAdId());
	}

}
