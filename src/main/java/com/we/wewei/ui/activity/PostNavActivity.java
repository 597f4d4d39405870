/*
 * Shows the navigation list for a post, with a header holding the current post's title and top
 * image, and returns its paging state to PostDetailActivity. onCreate reads the list, index,
 * cursors and scroll offset PostDetailActivity sent, fills the header only when curIndex lies
 * inside the list, and restores the scroll position. a and b, received through the listeners
 * registered on the pull-to-refresh view, load more or reload from zero cursors, and the loading
 * flag skips a request while one is marked in progress. The return button sends the state back
 * through finishWithResult, and tapping the top image opens PostImageActivity for the current
 * post.
 */
package com.we.wewei.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miloisbadboy.view.PullToRefreshView;
import com.we.R;
import com.we.log.TagLogger;
import com.we.wewei.FileNameUtils;
import com.we.wewei.model.Article;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class PostNavActivity extends BaseActivity implements View.OnClickListener, com.miloisbadboy.view.a,
		com.miloisbadboy.view.b {
	private static TagLogger logger = TagLogger.getLogger(PostNavActivity.class);
	private View returnButton;
	Article postSummary;
	ArrayList postSummaries;
	PullToRefreshView pullRefreshView;
	ListView listView;
	private TextView titleView;
	private ImageView topImage;
	BaseAdapter adapter;
	/**
	 * Set true before each request and never cleared in this class, so the refresh and load-more
	 * callbacks have to reset it before another request can start.
	 */
	boolean loading = false;
	long preCursor = 0, nextCursor = 0;
	private int pageSize = 20;
	int curIndex;
	private int scrollY;
	
	private void refreshPosts(){
		if(!loading){
			loading = true;
			// Both cursors go back to zero so the request starts from the first page, as
			// PostDetailActivity's first request does.
			nextCursor = 0;
			preCursor = 0;
			apiManager.loadPosts(postSummary.getViewCount(), preCursor, nextCursor, pageSize, null, 
					new PostNavRefreshCallback(this));
		}
	}
	
	private void loadMorePosts(){
		if(!loading){
			loading = true;
			// Sends the current cursors unchanged, so unlike refreshPosts it keeps the position
			// reached so far.
			apiManager.loadPosts(postSummary.getViewCount(), preCursor, nextCursor, pageSize, null, 
					new PostNavLoadMoreCallback(this));
		}
	}

	final void finishWithResult(){
		Intent intent = new Intent();
		intent.putExtra("preCur", preCursor);
		intent.putExtra("nextCur", nextCursor);
		intent.putExtra("curIndex", curIndex);
		// The live scroll offset travels to PostDetailActivity and back here on the next visit,
		// where onCreate restores it with scrollTo.
		intent.putExtra("nav_scroll_y", listView.getScrollY());
		intent.putExtra("postSummaries", postSummaries);
		// RESULT_CANCELED still delivers the data, because PostDetailActivity only checks for a
		// non-null intent.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	public void a(PullToRefreshView view) {
		loadMorePosts();
	}

	@Override
	public void b(PullToRefreshView view) {
		refreshPosts();
	}

	@Override
	public void onClick(View view) {
		if(view == returnButton){
			finishWithResult();
		}else if(view == topImage){
			//点击图片，进入图片大图浏览
			Intent intent = new Intent(this, PostImageActivity.class);
			// No range check here: topImage gets this listener only when onCreate found curIndex
			// inside the list.
			Article curPostSummary = (Article)postSummaries.get(curIndex);
			intent.putExtra("fileUrl", curPostSummary.getContentUrl());
			intent.putExtra("postSummary", curPostSummary);
			startActivity(intent);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_nav);
		Intent intent = this.getIntent();
		postSummary = (Article) intent.getSerializableExtra("indexPostSummary");
		postSummaries = (ArrayList) intent.getSerializableExtra("postSummaries");
		// Defaults to -1, which fails the bounds check below and leaves the header without title
		// or image.
		curIndex = intent.getIntExtra("curIndex", -1);
		preCursor = intent.getLongExtra("preCur", 0);
		nextCursor = intent.getLongExtra("nextCur", 0);
		scrollY = intent.getIntExtra("nav_scroll_y", 0);
		
		returnButton = findViewById(R.id.return_iv);
		returnButton.setOnClickListener(this);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		// 添加listview的头
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View header = inflater.inflate(R.layout.post_nav_header, listView, false);
		titleView = (TextView) header.findViewById(R.id.post_title);
		listView.addHeaderView(header);
		// 填充数据
		if (postSummaries != null && postSummaries.size() > curIndex && curIndex > -1) {
			Article curPostSummary = (Article)postSummaries.get(curIndex);
			
			titleView.setText(curPostSummary.getTitle());
			
			topImage = (ImageView) header.findViewById(R.id.post_nav_top_img);
			// The header uses the 640_470 variant of the content url, while PostImageActivity
			// loads the 640_960 one.
			String pictureName = FileNameUtils.insertSuffix(curPostSummary.getContentUrl(),
					"640_470");
			Bitmap bitmap = imageCache.getBitmap(pictureName);
			if (bitmap == null) {
				// Clears any previous image first, then hands the view to dataLoader under the key
				// imageView along with the picture name.
				topImage.setImageBitmap(null);
				Map key2Views = new Hashtable();
				key2Views.put("imageView", topImage);
				dataLoader.download(key2Views, pictureName);
			} else {
				topImage.setImageBitmap(bitmap);
			}
			topImage.setOnClickListener(this);
			
			listView.setTag(R.id.post_nav_top_img, topImage);
		}
		
		adapter = new PostNavAdapter(this);
		listView.setAdapter(adapter);

		// Restores the offset saved by finishWithResult on an earlier visit, or 0 when none was
		// passed.
		listView.scrollTo(0, scrollY);
	}
}
