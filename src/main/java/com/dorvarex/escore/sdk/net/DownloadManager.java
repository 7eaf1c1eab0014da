/*
 * Starts download workers on AsyncTask's shared thread pool and keeps them by DownloadInfo id so
 * they can be cancelled. It also caps the tracked tasks at four and tells Observable listeners
 * about each accepted task.
 */
package com.dorvarex.escore.sdk.net;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class DownloadManager extends Observable {
    private static final DownloadManager instance = new DownloadManager();
    protected TaskListener controller;
    /**
     * Maps a DownloadInfo id to its DownloadWorker. Entries leave only through cancelTask, so a
     * worker keeps counting toward the limit of four until it is cancelled.
     */
    private ConcurrentMap tasks = new ConcurrentHashMap();

    public static DownloadManager getInstance() {
        return instance;
    }

    public final void cancelTask(DownloadInfo info) {
        DownloadWorker task = (DownloadWorker) this.tasks.get(info.id);
        if (task != null) {
            task.cancel(true);
        }
        this.tasks.remove(info.id);
    }

    public final boolean addTask(DownloadInfo info, Context context) {
        if (this.controller == null) {
            instance.controller = DownloadController.getInstance();
        }
        if (info != null) {
            // notifyObservers below does nothing unless setChanged was called first.
            setChanged();
        }
        // At most four downloads run at the same time
        if (this.tasks.size() < 4) {
            // executeOnExecutor returns the worker itself, so the stored value is the object that
            // cancelTask later casts and cancels.
            this.tasks.put(info.id, new DownloadWorker(info, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
            notifyObservers(info);
            return true;
        }
        Toast.makeText(context, "不好意思，最多同时只能下载4个咯！", Toast.LENGTH_SHORT).show();
        return false;
    }
}
