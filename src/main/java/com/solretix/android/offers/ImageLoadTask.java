/*
 * Downloads images for views on a background thread and shows them on the UI thread, falling back
 * to bundled drawables. doInBackground claims each view by its hash in the static taskMap,
 * downloads and decodes the bytes and writes them to a cache file. onPostExecute applies a result
 * only if the view is still claimed by this task, so a view reused by a newer task keeps the newer
 * image. Replaced bitmaps are recycled unless they are a shared fallback. unregister and
 * onCancelled drop claims so views can be claimed again.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.offers.util.ResourceLoader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

final class ImageLoadTask extends
		AsyncTask<ImageRequest, Void, ImageRequest[]> {

	/**
	 * Shared fallback drawables used by many views. They are never recycled by onPostExecute and
	 * are reloaded if their bitmaps were recycled elsewhere.
	 */
	private static Drawable iconDrawable = null;
	private static Drawable defaultFullDrawable = null;
	/**
	 * Maps an Integer view hash to the task that last claimed that view. Its size also limits how
	 * many views are being loaded at once.
	 */
	private static Hashtable taskMap = new Hashtable();
	private ImageRequest[] requests;

	public static Drawable loadIcon(Context context) {
		if (iconDrawable == null) {
			context.getPackageName();
			iconDrawable = ResourceLoader.loadDrawable(context,
					"solretix_offers_icon.png");
		} else {// reload when the cached bitmap has been recycled
			BitmapDrawable bd = (BitmapDrawable) iconDrawable;
			if (bd.getBitmap().isRecycled()) {
				iconDrawable = ResourceLoader.loadDrawable(context,
						"solretix_offers_icon.png");;
			}
		}
		return iconDrawable;
	}

	private static void recycleDrawable(Drawable drawable) {
		if (drawable != null) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}

	public static void unregister(View v) {
		// Removes the view's claim, so any task still running for it will not apply its image.
		taskMap.remove(new Integer(v.hashCode()));
	}

	private ImageRequest[] downloadImages(ImageRequest[] tasks) {
		// An empty request array gives null, which onPostExecute skips.
		if (tasks.length == 0)
			return null;

		// Kept so onCancelled can recycle and unregister these requests.
		requests = tasks;

		for (ImageRequest request : tasks) {
			View view = (View) request.viewRef.get();
			if (view != null) {
				request.viewHash = view.hashCode();
				int count = 0;
				try {
					// Waits while more than 8 views are claimed, sleeping 3 s per check. From the
					// fifth sleep on, the map is cleared, which drops every claim and ends the
					// wait, so it lasts at most about 15 s.
					while (taskMap.size() > 8) {// maximum tasks
						Thread.sleep(3000L);
						count++;
						if (count > 4) {
							taskMap.clear();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Locks the view so this put cannot interleave with the check-and-remove in
				// onPostExecute.
				synchronized (view) {
					// A later claim overwrites an earlier one, which makes the earlier task skip
					// this view when it finishes.
					taskMap.put(request.viewHash, this);
				}
				if (request.url != null && request.url.length() > 0) {
					// The cache name is the last URL segment up to its first dot, plus ".ddle":
					// ".../img/banner.v2.png" becomes "banner.ddle". URLs with the same stem share
					// one file.
					String tmpUrl = request.url.substring(request.url
							.lastIndexOf('/') + 1, request.url.length());
					String fileName = (tmpUrl.indexOf(".") != -1 ? tmpUrl.substring(0,
							tmpUrl.indexOf(".")) : tmpUrl) + ".ddle";

					byte[] imageBuffer = AppUtils.downloadBytes(request.context,
							request.url);
					Bitmap bmp = null;
					if (imageBuffer != null) {
						bmp = BitmapFactory.decodeByteArray(imageBuffer, 0,
								imageBuffer.length);
						// Bytes are written to the cache only when they decode into a bitmap.
						if (bmp != null) {// cache it where the adapters look first
							try {
								FileOutputStream out = new FileOutputStream(AppUtils.getCacheFile(fileName));
								out.write(imageBuffer);
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// With no network the drawable stays null even if bytes were downloaded. With
					// a network but no decodable bitmap it also stays null.
					if (!AppUtils.isNetworkAvailable(request.context)) {
						request.drawable = null;// load from assets
					} else if (bmp != null) {
						request.drawable = new BitmapDrawable(bmp);
					}
				}
			}
		}
		return tasks;
	}

	@Override
	protected final ImageRequest[] doInBackground(ImageRequest... tasks) {
		return downloadImages(tasks);
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// requests is null if the task was cancelled before downloading began or got no requests.
		if (requests != null){
			for (ImageRequest task : requests) {
				recycleDrawable(task.drawable);
				taskMap.remove(new Integer(task.viewHash));
			}
		} 
	}

	@Override
	protected final void onPostExecute(ImageRequest[] tasks) {
		super.onPostExecute(tasks);
		if (tasks != null) {

			for (ImageRequest req : tasks) {

				View view = (View) req.viewRef.get();
				if (view != null) {
					Object registeredTask;
					synchronized (view) {
						// Only the task still registered for the view applies its image. Its claim
						// is removed under the same lock it was set under.
						registeredTask = taskMap.get(new Integer(req.viewHash));
						if (registeredTask != null
								&& registeredTask.equals(this)) {
							taskMap.remove(new Integer(req.viewHash));
						}
					}

					if (registeredTask != null && registeredTask.equals(this)) {
						Drawable originalDrawable = null;
						if (view instanceof ImageView) {
							originalDrawable = ((ImageView) view).getDrawable();
						} else if (view instanceof TextView) {
							originalDrawable = ((TextView) view).getBackground();
						}
						// Recycles the view's old bitmap before replacing it, then clears the view
						// so it never draws a recycled bitmap. The shared fallbacks are left alone
						// because other views may be showing them.
						if (originalDrawable != null
								&& !originalDrawable.equals(iconDrawable)
								&& !originalDrawable
										.equals(defaultFullDrawable)
								&& originalDrawable instanceof BitmapDrawable) {
							Bitmap tmpBmp = ((BitmapDrawable) originalDrawable)
									.getBitmap();
							if (tmpBmp != null) {
								tmpBmp.recycle();
							}
							if (view instanceof ImageView) {
								((ImageView) view).setImageBitmap(null);
							} else if (view instanceof TextView) {
								((TextView) view).setBackgroundDrawable(null);
							}
						}

						// A failed or skipped load shows the full-screen default when fullScreen
						// is set, and the small icon otherwise.
						if (req.drawable == null) {
							if (req.fullScreen) {
								Context context = view.getContext();
								if (defaultFullDrawable == null) {
									defaultFullDrawable = ResourceLoader.loadDrawable(context,
											"solretix_default_full.png");
								} else {// reload when the cached bitmap has
										// been recycled
									BitmapDrawable bd = (BitmapDrawable) defaultFullDrawable;
									if (bd.getBitmap().isRecycled()) {
										defaultFullDrawable = ResourceLoader.loadDrawable(context,
												"solretix_default_full.png");
									}
								}
								req.drawable = defaultFullDrawable;
							} else {
								req.drawable = loadIcon(view.getContext());
							}
						}

						if (view instanceof ImageView) {
							((ImageView) view).setImageDrawable(req.drawable);
						} else if (view instanceof TextView) {
							((TextView) view)
									.setBackgroundDrawable(req.drawable);
						}
						view.setVisibility(View.VISIBLE);

					} else {
						// An image that will not be shown is recycled at once to free its memory.
						recycleDrawable(req.drawable);
					}

				} else {
					recycleDrawable(req.drawable);
				}
			}
		}
	}
}
