/*
 * Shows a post in a swipeable page view under a title bar and a bottom page-count indicator, and
 * passes the post list and paging cursors back and forth with PostNavActivity. onCreate starts the
 * list with only the post from the intent, measures the screen height without the status bar,
 * places the indicator, picks the title image from the pressed home position, and requests posts
 * with both cursors at zero. onClick sends the list, index, cursors and nav scroll offset to
 * PostNavActivity, and onActivityResult reads the same extras back and reselects the page.
 * hideNavBar and showNavBar move the indicator and title bar between two fixed margins.
 */
package com.we.wewei.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.we.R;
import com.we.log.TagLogger;
import com.we.view.FlowView;
import com.we.wewei.model.Article;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Acts as its own Html.ImageGetter, so HTML image sources handed to it must be decimal resource
 * ids, as getDrawable parses them.
 */
public class PostDetailActivity extends BaseActivity implements 
	Html.ImageGetter, View.OnClickListener {
	
	TextView navIndicator;
	private static TagLogger logger = TagLogger.getLogger(PostDetailActivity.class);
	private FlowView flowView;
	private RelativeLayout navIndicatorHolder;
	private View titleBar;
	private ImageView titleImage;
	private View homeButton;
	private View postNavButton;
	ArrayList<Article> postSummaries;
	Article postSummary;
	/**
	 * Paging cursors for loadPosts; both start at zero for the first request and are replaced by
	 * the values PostNavActivity returns.
	 */
	long preCursor = 0, nextCursor = 0;
	/**
	 * Package-private and left at 0 by this class; onClick sends it to PostNavActivity as the
	 * selected post, and the indicator shows it one-based.
	 */
	int curIndex;
	int pageSize = 20;
	BaseAdapter adapter;
	/**
	 * Shown margin puts the holder 100 px above the display bottom; hidden margin equals the
	 * display height, so the holder starts just below the bottom edge.
	 */
	private int hiddenTopMargin;
	private int shownTopMargin;
	/**
	 * Scroll offset of PostNavActivity's list, kept here only to send back when that screen is
	 * opened again.
	 */
	private int navScrollY;
	/**
	 * Display height minus the status bar when the reflection lookup in onCreate succeeds,
	 * otherwise the full display height.
	 */
	int screenHeight;
	
	final void hideNavBar(){
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) navIndicatorHolder.getLayoutParams();
		// Layout params are rewritten only when the holder is not already hidden, and the title
		// bar moves in the same step so the two stay in step.
		if(mlp.topMargin != hiddenTopMargin){
			mlp.topMargin = hiddenTopMargin;
			navIndicatorHolder.setLayoutParams(mlp);
			
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
			// A negative top margin equal to the bar's own height pushes it fully above the top
			// edge; a height of 48 gives a margin of -48.
			rlp.topMargin = 0 - rlp.height;
			titleBar.setLayoutParams(rlp);
		}
	}
	
	final void showNavBar(){
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) navIndicatorHolder.getLayoutParams();
		if(mlp.topMargin != shownTopMargin){
			mlp.topMargin = shownTopMargin;
			navIndicatorHolder.setLayoutParams(mlp);
			
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
			rlp.topMargin = 0;
			titleBar.setLayoutParams(rlp);
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		// A non-numeric source throws NumberFormatException; bounds are set to the intrinsic size
		// because a drawable with empty bounds is drawn at zero size.
		int id = Integer.parseInt(source);
        Drawable d = getResources().getDrawable(id);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent leaves the current state; otherwise cursors, list and scroll offset are
		// replaced, and curIndex, defaulting to -1, goes straight to setSelection.
		if(intent != null){
			preCursor = intent.getLongExtra("preCur", 0);
			nextCursor = intent.getLongExtra("nextCur", 0);
			int index = intent.getIntExtra("curIndex", -1);
			navScrollY = intent.getIntExtra("nav_scroll_y", 0);
			postSummaries = (ArrayList<Article>) intent.getSerializableExtra("postSummaries");
			flowView.setSelection(index);
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view == homeButton){
			finish();
		}else if(view == postNavButton){
			// These extra keys are the ones PostNavActivity.onCreate reads and finishWithResult
			// writes back, so renaming one side breaks the round trip.
			Intent intent = new Intent(this, PostNavActivity.class);
			intent.putExtra("indexPostSummary", postSummary);
			intent.putExtra("postSummaries", postSummaries);
			intent.putExtra("curIndex", curIndex);
			intent.putExtra("preCur", preCursor);
			intent.putExtra("nextCur", nextCursor);
			intent.putExtra("nav_scroll_y", navScrollY);
			// onActivityResult ignores both the request code and the result code and acts on any
			// non-null intent.
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail);
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		
		//获得statusbar高度，状态栏
		Class<?> c;
        Object obj;
        Field field;
        int x;
        try {
            // The internal dimen field holds a resource id, which getDimensionPixelSize turns into
            // pixels; any failure only logs and keeps the full display height.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            int statusBarHeight = getResources().getDimensionPixelSize(x);
            screenHeight -= statusBarHeight;
		} catch (Exception e) {
			logger.error("get status bar height fail");
		}
		
		Intent intent = this.getIntent();
		
		postSummary = (Article) intent.getSerializableExtra("indexPostSummary");
		// The list starts with just the post from the intent; onActivityResult later replaces it
		// with the list PostNavActivity held.
		postSummaries = new ArrayList<Article>();
		postSummaries.add(postSummary);
		int homePressedPosition = intent.getIntExtra("home_pressed_pos", 0);
		navIndicatorHolder = (RelativeLayout) findViewById(R.id.nav_indicator_holder);
		navIndicator = (TextView) findViewById(R.id.nav_indicator);
		// These use the raw display height without subtracting the status bar; on an 800 px
		// display the holder sits at 700 when shown and 800 when hidden.
		shownTopMargin = display.getHeight() - 100;
		hiddenTopMargin = display.getHeight();
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) navIndicatorHolder.getLayoutParams();
		mlp.topMargin = shownTopMargin;
		navIndicatorHolder.setLayoutParams(mlp);
		
		titleBar = findViewById(R.id.title_bar_rl);
		homeButton = findViewById(R.id.home_iv);
		homeButton.setOnClickListener(this);
		postNavButton = findViewById(R.id.post_nav_iv);
		postNavButton.setOnClickListener(this);
		
		titleImage = (ImageView) findViewById(R.id.title_img);
		// Positions 0 and 2 share one title image; a value outside 0 to 4 keeps the layout's
		// default image.
		if(homePressedPosition == 0){
			titleImage.setImageResource(R.drawable.nav_title_her);
		}else if(homePressedPosition == 1){
			titleImage.setImageResource(R.drawable.nav_title_home);
		}else if(homePressedPosition == 2){
			titleImage.setImageResource(R.drawable.nav_title_her);
		}else if(homePressedPosition == 3){
			titleImage.setImageResource(R.drawable.nav_title_beauty);
		}else if(homePressedPosition == 4){
			titleImage.setImageResource(R.drawable.nav_title_lift);
		}
		
		flowView = (FlowView) findViewById(R.id.flow_view);
		adapter = new PostListAdapter(this);
		flowView.setAdapter(adapter);
		// Shows a one-based position, so curIndex 0 with 20 items reads 1/20.
		navIndicator.setText((curIndex + 1) + "/" + adapter.getCount());
		flowView.setOnViewSwitchListener(new PostPageChangeListener(this));
		
		// First request uses both cursors at zero and pageSize 20, with the post's view count as
		// the first argument.
		apiManager.loadPosts(postSummary.getViewCount(), preCursor, nextCursor, pageSize, null, new PostCommentCallback(this));
	}
}
