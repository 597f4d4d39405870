/*
 * Shows one post image full screen and lets the user save a copy or open the share dialog.
 * onCreate looks up the fileUrl with a 640_960 suffix in imageCache; on a hit it shows the bitmap
 * at once, otherwise it creates a DownloadManager over the picture directory, registers itself as
 * listener and starts the download. onSuccess and onFailure switch between the loading, error and
 * image views, enabling the download button only while a bitmap is shown. Tapping the error view
 * retries the same download, and the download button copies the cached file two directories up.
 */
package com.we.wewei.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.we.R;
import com.we.download.DownloadException;
import com.we.download.DownloadListener;
import com.we.download.DownloadManager;
import com.we.io.StreamUtils;
import com.we.log.TagLogger;
import com.we.wewei.FileNameUtils;
import com.we.wewei.WeWeiApplication;
import com.we.wewei.model.Article;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class PostImageActivity extends BaseActivity implements View.OnClickListener, DownloadListener {
	
	private static TagLogger logger = TagLogger.getLogger(PostImageActivity.class);
	private ImageView largeImage;
	/**
	 * Created in onCreate only on a cache miss; the retry in onClick runs from the error view,
	 * which becomes visible only on that path.
	 */
	private DownloadManager imageLoader;
	private View loadErrorView;
	private View loadingView;
	private View downloadButton;
	private View returnButton;
	private View shareButton;
	private RelativeLayout titleBarLayout;
	IWXAPI wxApi;
	int screenWidth;
	String fileUrl;
	Article postSummary;

	private void showShareDialog(){
		ShareDialog shareDialog = new ShareDialog(this, this);
		// Anchors the dialog's window to the bottom of the screen; the activity is passed as both
		// arguments to ShareDialog.
		shareDialog.getWindow().setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}
	
	@Override
	public void onFailure(Map downloadContext, String url, DownloadException e) {
		// Only the error view is shown, which makes it tappable for a retry, and saving is
		// disabled because nothing is cached.
		loadingView.setVisibility(View.INVISIBLE);
		loadErrorView.setVisibility(View.VISIBLE);
		largeImage.setVisibility(View.INVISIBLE);
		downloadButton.setClickable(false);
	}

	@Override
	public void onSuccess(Map downloadContext, String url, String localPath) {
		// Success depends on imageCache returning a bitmap for the reported url rather than on
		// localPath; a null bitmap is handled exactly like a failure.
		Bitmap bitmap = imageCache.getBitmap(url);
		if (bitmap != null) {
			loadingView.setVisibility(View.INVISIBLE);
			loadErrorView.setVisibility(View.INVISIBLE);
			largeImage.setVisibility(View.VISIBLE);
			largeImage.setImageBitmap(bitmap);
			downloadButton.setClickable(true);
		} else {
			loadingView.setVisibility(View.INVISIBLE);
			loadErrorView.setVisibility(View.VISIBLE);
			largeImage.setVisibility(View.INVISIBLE);
			downloadButton.setClickable(false);
		}
	}

	@Override
	public void onClick(View view) {
		//返回按钮
		if(view == returnButton){
			finish();
		}else if(view == shareButton) {
			showShareDialog();
		}
		//下载按钮
		else if(view == downloadButton){
			File source = null;
			// Saving uses the same 640_960 name that onCreate downloads; a null file means it is
			// not on disk yet, so the user is told to try again later.
			String targetFileName = FileNameUtils.insertSuffix(fileUrl, "640_960");
			source = imageCache.getDiskCache().getFile(targetFileName);
			if(source == null){
				Toast.makeText(this, "图片正在下载中，请稍后再试",
						Toast.LENGTH_SHORT).show();
				return;
			}else{
				//把文件拷贝到上两级目录下
				FileInputStream fis = null;
				FileOutputStream fos = null;
				File target = null;
				try{
					StringBuffer sb = new StringBuffer();
					// Target is the cache file's grandparent directory plus the same file name, so
					// a/b/c/x.jpg is copied to a/x.jpg; an existing file there is overwritten by
					// the output stream.
					sb.append(source.getParentFile().getParentFile().getPath()).append(File.separator).append(source.getName());
					target = new File(sb.toString());
					target.createNewFile();
					fis = new FileInputStream(source);
					fos = new FileOutputStream(target);
					StreamUtils.copy(fis, fos);
					Toast.makeText(this, "已保存到:" + target.getPath(),
						Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					// Any IO error is reported with a toast, and the finally block closes both
					// streams whether or not the copy succeeded.
					e.printStackTrace();
					logger.error("文件拷贝出错了！");
					Toast.makeText(this, "图片拷贝出错",
							Toast.LENGTH_SHORT).show();
				}
				finally{
					StreamUtils.closeQuietly(fis);
					StreamUtils.closeQuietly(fos);
				}
				return;
			}
		}
		//加载错误
		else if(view == loadErrorView){
			// Retry restarts the same 640_960 download and returns to the loading state; the
			// outcome comes back through onSuccess or onFailure.
			String fileUrlName = FileNameUtils.insertSuffix(fileUrl, "640_960");
			imageLoader.download(null, fileUrlName);
			loadingView.setVisibility(View.VISIBLE);
			loadErrorView.setVisibility(View.INVISIBLE);
			largeImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			// A failure to create or register the WXAPI is only logged, so the screen still opens.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}catch(Exception e){
			logger.error(e);
		}
		setContentView(R.layout.post_image);
		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		
		Intent intent = this.getIntent();
		fileUrl = intent.getStringExtra("fileUrl");
		postSummary = (Article) intent.getSerializableExtra("postSummary");
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_rl);
		titleBarLayout.setOnClickListener(this);
		returnButton = findViewById(R.id.return_iv);
		returnButton.setOnClickListener(this);
		downloadButton = findViewById(R.id.download_iv);
		downloadButton.setOnClickListener(this);
		shareButton = findViewById(R.id.share_iv);
		shareButton.setOnClickListener(this);
		loadingView = findViewById(R.id.loading);
		loadErrorView = findViewById(R.id.load_error);
		loadErrorView.setOnClickListener(this);
		largeImage = (ImageView) findViewById(R.id.large_image);
		largeImage.setOnClickListener(this);
		// The cache key is the url with the 640_960 suffix inserted by FileNameUtils, the same
		// name the download button and retry use.
		String fileUrlName = FileNameUtils.insertSuffix(fileUrl, "640_960");
		Bitmap bitmap = imageCache.getBitmap(fileUrlName);
		if (bitmap != null) {
			loadingView.setVisibility(View.INVISIBLE);
			loadErrorView.setVisibility(View.INVISIBLE);
			largeImage.setVisibility(View.VISIBLE);
			largeImage.setImageBitmap(bitmap);
			downloadButton.setClickable(true);
		} else {
			imageLoader = new DownloadManager(WeWeiApplication.picDir);
			imageLoader.addListener(this);
			imageLoader.download(null, fileUrlName);
			loadingView.setVisibility(View.VISIBLE);
			loadErrorView.setVisibility(View.INVISIBLE);
			largeImage.setVisibility(View.INVISIBLE);
			// Saving stays disabled until onSuccess finds a cached bitmap.
			downloadButton.setClickable(false);
		}
	}

}
