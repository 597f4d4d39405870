/*
 * Updates the views named in a download's context map once an image load ends. On success it reads
 * the bitmap for the URL back from the shared image cache rather than from filePath, shows it in
 * the "imageView" entry with an optional "scaleType", and hides any "progressBar". On failure it
 * shows the "error_resource" drawable. Every key is optional, and a null map does nothing.
 */
package com.we.wewei.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.we.download.DownloadException;
import com.we.download.DownloadListener;

import java.util.Map;

class ImageLoadListener implements DownloadListener {

	@Override
	public void onSuccess(Map context, String url, String filePath) {
		if (context != null) {
			ImageView iv = (ImageView) context.get("imageView");
			if (iv != null) {
				// 从图片缓存中取位图
				Bitmap bm = BaseActivity.imageCache.getBitmap(url);
				iv.setImageBitmap(bm);
				ScaleType scaleType = (ScaleType) context.get("scaleType");
				if (scaleType != null) {
					iv.setScaleType(scaleType);
				}
				iv.setVisibility(View.VISIBLE);
			}
			ProgressBar pb = (ProgressBar) context.get("progressBar");
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFailure(Map context, String url, DownloadException e) {
		if (context != null) {
			Integer resId = (Integer) context.get("error_resource");
			if (resId != null) {
				ImageView iv = (ImageView) context.get("imageView");
				if (iv != null) {
					iv.setImageResource(resId.intValue());
				}
			}
		}
	}

}
