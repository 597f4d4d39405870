/*
 * Lays out the activity's post summaries as a list of rows, with three image cells in each row.
 * getCount derives the row count from postSummaries. getView maps a row to the three summaries
 * that start at position * 3. For each one it loads the thumbnail from the image cache or requests
 * a download, and it wires a click listener that reports the summary's absolute index.
 */
package com.we.wewei.ui.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.we.R;
import com.we.wewei.FileNameUtils;
import com.we.wewei.model.Article;

import java.util.Hashtable;
import java.util.Map;

class PostNavAdapter extends BaseAdapter {

	final PostNavActivity activity;

	PostNavAdapter(final PostNavActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		if (activity.postSummaries == null || activity.postSummaries.size() == 0) {
			return 0;
		} else {
			// Rounds up so a partial last row still appears: 7 summaries give 7 / 3 = 2, plus 1
			// for the remainder, so 3 rows.
			int result = activity.postSummaries.size() / 3;
			if (activity.postSummaries.size() % 3 > 0) {
				result++;
			}
			return result;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView;
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(activity.getApplicationContext());
			currentView = vi.inflate(R.layout.post_nav_content, parent, false);

			// Falls back to full width and a fixed height of 152 when the inflated view carries no
			// layout params.
			if (currentView.getLayoutParams() == null) {
				currentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 152));
			}
			// The holder keeps the cells in the order iv1..iv3 and rl1..rl3, so list index idx
			// lines up with column idx.
			PostNavViewHolder holder = new PostNavViewHolder(activity);
			holder.imageViews.add((ImageView) currentView.findViewById(R.id.iv1));
			holder.imageViews.add((ImageView) currentView.findViewById(R.id.iv2));
			holder.imageViews.add((ImageView) currentView.findViewById(R.id.iv3));
			holder.rowLayouts.add((RelativeLayout) currentView.findViewById(R.id.rl1));
			holder.rowLayouts.add((RelativeLayout) currentView.findViewById(R.id.rl2));
			holder.rowLayouts.add((RelativeLayout) currentView.findViewById(R.id.rl3));
			currentView.setTag(holder);
		} else {
			currentView = convertView;
		}
		PostNavViewHolder holder = (PostNavViewHolder) currentView.getTag();
		int size = (activity.postSummaries == null) ? 0 : activity.postSummaries.size();
		// Example: with 7 summaries, row 2 starts at index 6 and fills only column 0, and the loop
		// below hides columns 1 and 2.
		int index = position * 3;
		int idx = 0;
		while (index < size && idx < 3) {
			Article summary = (Article) activity.postSummaries.get(index);
			ImageView iv = (ImageView) holder.imageViews.get(idx);
			iv.setOnClickListener(new PostNavItemClickListener(this, index));
			String fileUrl = FileNameUtils.insertSuffix(summary.getDate(), "198_186");
			Bitmap bitmap = BaseActivity.imageCache.getBitmap(fileUrl);
			if (bitmap == null) {
				// Cleared so a reused cell does not show another post's picture while loading.
				iv.setImageBitmap(null);
				// The download request carries the target view under "imageView" in its context
				// map.
				Map context = new Hashtable();
				context.put("imageView", iv);
				activity.dataLoader.download(context, fileUrl);
			} else {
				iv.setImageBitmap(bitmap);
			}
			((RelativeLayout) holder.rowLayouts.get(idx)).setVisibility(View.VISIBLE);
			idx++;
			index++;
		}

		// INVISIBLE rather than GONE keeps the space of the empty cells, so a short last row keeps
		// its column positions.
		while (idx < 3) {
			((RelativeLayout) holder.rowLayouts.get(idx)).setVisibility(View.INVISIBLE);
			idx++;
		}
		return currentView;
	}

}
