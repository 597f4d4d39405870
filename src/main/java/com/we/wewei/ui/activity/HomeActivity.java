/*
 * Home screen with a logo cell and five article cells. onCreate shows the article list saved under
 * "cache_index", if any. Every onResume asks the API for a fresh index with this activity as
 * callback. A successful non-empty result is cached and rebound. Clicks on a cell open the detail
 * screen for that position, and a click on the logo opens MoreActivity. While resumed, a Timer
 * runs HomeTimerTask every 8 seconds.
 */
package com.we.wewei.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.we.R;
import com.we.log.TagLogger;
import com.we.wewei.FileNameUtils;
import com.we.wewei.api.ApiCallback;
import com.we.wewei.api.ApiException;
import com.we.wewei.model.Article;
import com.we.wewei.ui.progress.ProgressHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 首页
 */
public class HomeActivity extends InterceptKeyBackActivity implements View.OnClickListener, ApiCallback {

	static TagLogger logger = TagLogger.getLogger(HomeActivity.class);

	private ProgressHelper progressHelper;

	/**
	 * Non-null only between onResume and the next onPause or onDestroy.
	 */
	private Timer refreshTimer;

	/**
	 * The five cell ImageViews in cell order 0–4; the index matches both the view tag and the
	 * article position.
	 */
	private List imageViews;

	List<TextView> titleViews;

	int index = 0;

	/**
	 * Raw list of Article; loaded from cache in onCreate and replaced by each API result, so it
	 * may be null or empty.
	 */
	private ArrayList articles;

	// 图
	private void bindArticles() {

		// Null when nothing was cached and no fetch has succeeded yet; the cells keep their layout
		// defaults.
		if (articles == null) {
			return;
		}
		// Each block fills one cell only if the list reaches that position. A list of three
		// articles fills cells 0–2 and leaves cells 3 and 4 untouched.
		if (articles != null && articles.size() > 0) {
			Article post0 = (Article) articles.get(0);

			// The size-suffixed URL serves both as the bitmap cache key and as the download
			// address. Cells 3 and 4 share the 392_240 size.
			String posterUrl0 = FileNameUtils.insertSuffix(post0.getImageUrl(), "366_420");
			Bitmap poster0 = imageCache.getBitmap(posterUrl0);
			// On a cache miss, only cell 0 clears its image first; cells 1–4 keep their previous
			// bitmap until a download result arrives. The target view travels in the params map
			// given to download.
			if (poster0 == null) {
				((ImageView) imageViews.get(0)).setImageBitmap(null);

				Map params = new Hashtable();
				params.put("imageView", imageViews.get(0));
				dataLoader.download(params, posterUrl0);
			} else {
				((ImageView) imageViews.get(0)).setImageBitmap(poster0);
			}
			((TextView) titleViews.get(0)).setText(post0.getTitle());
		}
		if (articles != null && articles.size() > 1) {
			Article post1 = (Article) articles.get(1);

			String posterUrl1 = FileNameUtils.insertSuffix(post1.getImageUrl(), "252_310");
			Bitmap poster1 = imageCache.getBitmap(posterUrl1);
			if (poster1 == null) {
				Map params = new Hashtable();
				params.put("imageView", imageViews.get(1));
				dataLoader.download(params, posterUrl1);
			} else {
				((ImageView) imageViews.get(1)).setImageBitmap(poster1);
			}

			((TextView) titleViews.get(1)).setText(post1.getTitle());
		}

		if (articles != null && articles.size() > 2) {
			Article post = (Article) articles.get(2);

			String posterUrl = FileNameUtils.insertSuffix(post.getImageUrl(), "226_486");
			Bitmap poster = imageCache.getBitmap(posterUrl);
			if (poster == null) {
				Map params = new Hashtable();
				params.put("imageView", imageViews.get(2));
				dataLoader.download(params, posterUrl);
			} else {
				((ImageView) imageViews.get(2)).setImageBitmap(poster);
			}
			((TextView) titleViews.get(2)).setText(post.getTitle());
		}

		if (articles != null && articles.size() > 3) {
			Article post = (Article) articles.get(3);

			String posterUrl = FileNameUtils.insertSuffix(post.getImageUrl(), "392_240");
			Bitmap poster = imageCache.getBitmap(posterUrl);
			if (poster == null) {
				Map params = new Hashtable();
				params.put("imageView", imageViews.get(3));
				dataLoader.download(params, posterUrl);
			} else {
				((ImageView) imageViews.get(3)).setImageBitmap(poster);
			}
			((TextView) titleViews.get(3)).setText(post.getTitle());
		}

		if (articles != null && articles.size() > 4) {
			Article post = (Article) articles.get(4);

			String posterUrl = FileNameUtils.insertSuffix(post.getImageUrl(), "392_240");
			Bitmap poster = imageCache.getBitmap(posterUrl);
			if (poster == null) {
				Map params = new Hashtable();
				params.put("imageView", imageViews.get(4));
				dataLoader.download(params, posterUrl);
			} else {
				((ImageView) imageViews.get(4)).setImageBitmap(poster);
			}
			((TextView) titleViews.get(4)).setText(post.getTitle());
		}
	}

	@Override
	public void onError(Map params, ApiException e) {
		// Compared by identity, so the exception must be that shared constant instance. In both
		// cases the content on screen stays as it was.
		if (ApiException.NETWORK_ERROR == e) {
			Toast.makeText(this, "网络连接出错，请检查网络", 2000).show();
		} else {
			Toast.makeText(this, "刷新首页出错了，请稍后再试", 2000).show();
		}
	}

	@Override
	public void onSuccess(Map params, Object data) {
		// The list is replaced even when it is null or empty. The views then keep their old
		// content, but onClick's size check turns cell clicks into no-ops.
		ArrayList l = (ArrayList) data;
		articles = l;

		if (articles != null && articles.size() > 0) {

			// Stored under the same key onCreate loads, so the next creation shows this list
			// before the fetch returns.
			objectCache.save("cache_index", l);

			bindArticles();
		}
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Tags set in onCreate: -1 marks the logo cell, 0–4 the article cells.
		if (tag instanceof Integer) {
			Integer pos = (Integer) tag;

			if (pos == -1) {
				startActivity(new Intent(this, MoreActivity.class));
			} else {
				// A cell clicked before data exists, or beyond the list's length, does nothing.
				if (articles != null && articles.size() > pos) {
					Article post = (Article) articles.get(pos);
					Intent intent = new Intent(this, PostDetailActivity.class);
					// Passed as a Serializable extra together with the clicked position.
					intent.putExtra("indexPostSummary", post);
					intent.putExtra("home_pressed_pos", pos);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the views exist; bindArticles at the end of onCreate uses it.
		articles = (ArrayList) objectCache.load("cache_index");

		// The order of the adds below must match tags 0–4, because bindArticles and onClick index
		// these lists by article position.
		imageViews = new ArrayList(5);
		titleViews = new ArrayList(5);

		setContentView(R.layout.home);
		progressHelper = new ProgressHelper(this);

		View view = findViewById(R.id.home_cell_logo);
		view.setOnClickListener(this);
		view.setTag(-1);

		view = findViewById(R.id.home_cell0);
		view.setOnClickListener(this);
		view.setTag(0);
		imageViews.add(((ImageView) findViewById(R.id.home_cell0_image)));

		titleViews.add((TextView) findViewById(R.id.home_cell0_tv));

		view = findViewById(R.id.home_cell1);
		view.setOnClickListener(this);
		view.setTag(1);
		imageViews.add((ImageView) findViewById(R.id.home_cell1_image));
		titleViews.add((TextView) findViewById(R.id.home_cell1_tv));

		view = findViewById(R.id.home_cell2);
		view.setOnClickListener(this);
		view.setTag(2);
		imageViews.add((ImageView) findViewById(R.id.home_cell2_image));
		titleViews.add((TextView) findViewById(R.id.home_cell2_tv));

		view = findViewById(R.id.home_cell3);
		view.setOnClickListener(this);
		view.setTag(3);
		imageViews.add((ImageView) findViewById(R.id.home_cell3_image));
		titleViews.add((TextView) findViewById(R.id.home_cell3_tv));

		view = findViewById(R.id.home_cell4);
		view.setOnClickListener(this);
		view.setTag(4);
		imageViews.add((ImageView) findViewById(R.id.home_cell4_image));
		titleViews.add((TextView) findViewById(R.id.home_cell4_tv));

		// Shows cached data at once; onResume then triggers the network refresh.
		bindArticles();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, not only on creation; the result arrives at onSuccess or
		// onError.
		apiManager.fetchIndex(null, this);

		if (refreshTimer == null) {
			refreshTimer = new Timer();
			// First run at once, then every 8000 ms. Because onPause cancels the timer and nulls
			// it, the task runs only while the screen is resumed.
			refreshTimer.schedule(new HomeTimerTask(this), 0, 8000);
		}
	}
}
