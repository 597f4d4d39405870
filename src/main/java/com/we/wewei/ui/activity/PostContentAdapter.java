/*
 * Turns one post's body into list rows, driven by a three-state value that callbacks set before
 * calling notifyDataSetChanged. While loading or failed it shows a single placeholder row; once
 * loaded it shows a title row built from the post, one row per child Issue, and a tail row with
 * the editor line. Child rows attach one of three prebuilt image views to a CoreTextView according
 * to the item's layout type. They take the image from the shared image cache or hand it to the
 * activity's data loader, and send image taps to ContentItemClickListener.
 */
package com.we.wewei.ui.activity;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.we.R;
import com.we.view.Anchor;
import com.we.view.CoreTextView;
import com.we.wewei.DateUtils;
import com.we.wewei.FileNameUtils;
import com.we.wewei.model.Article;
import com.we.wewei.model.Issue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

class PostContentAdapter extends BaseAdapter {

    /**
     * PostListAdapter sets both placeholder views before attaching this adapter; getView returns
     * them as they are, without inflating.
     */
    View errorView;
    View loadingView;
    /**
     * List of Issue items for the current post, replaced as a whole by the load callbacks or from
     * the object cache.
     */
    ArrayList children;

    /**
     * Reassigned each time the outer list binds this page to a post; ChildrenLoadCallback compares
     * against it by reference to drop replies for an earlier post.
     */
    Article post;
    final PostDetailActivity activity;
    // 0 = loading, 1 = load error, 2 = loaded
    int state = 0;

    PostContentAdapter(PostDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Each placeholder state takes one row. Once loaded, a null or empty list yields no rows at
     * all, not even title and tail; otherwise the count is title plus children plus tail, so 3
     * children give 5 rows.
     */
    public int getCount() {
        if (state == 0 || state == 1) {
            return 1;
        }
        if (children == null || children.size() == 0) {
            return 0;
        }
        return children.size() + 2;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Position 0 is the title and position children.size() + 1 is the tail; positions in between
     * map to children.get(position - 1), so with 3 children position 2 shows the second child and
     * position 4 the tail.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (state == 0) {
            return loadingView;
        } else if (state == 1) {
            // Each bind attaches a fresh RetryLoadListener, replacing the click listener
            // PostListAdapter set on the same view.
            errorView.setOnClickListener(new RetryLoadListener(this));
            return errorView;
        } else if (position == 0) {
            LayoutInflater inflater = LayoutInflater.from(activity
                    .getApplicationContext());
            View rowView = inflater.inflate(
                    R.layout.post_detail_content_title, parent, false);
            TextView titleTv = (TextView) rowView.findViewById(R.id.title);
            TextView enTitleTv = (TextView) rowView.findViewById(R.id.en_title);
            TextView dayTv = (TextView) rowView.findViewById(R.id.day);
            TextView monthTv = (TextView) rowView.findViewById(R.id.month);
            titleTv.setText(post.getTitle());
            enTitleTv.setText(post.getSummary());
            dayTv.setText(DateUtils.getDayOfMonth(post.getPosition()));
            monthTv.setText(DateUtils.getMonthAbbreviation(post.getPosition()));
            return rowView;
        } else if (position == children.size() + 1) {
            LayoutInflater inflater = LayoutInflater.from(activity
                    .getApplicationContext());
            View rowView = inflater.inflate(
                    R.layout.post_detail_content_tail, parent, false);
            TextView editorTv = (TextView) rowView.findViewById(R.id.post_editor);
            // A null category shows as an empty name after the label rather than the word null.
            String editor = post.getCategory();
            if (editor == null) {
                editor = "";
            }
            editorTv.setText("编辑:" + editor);
            return rowView;
        } else {
            PostViewHolder holder;
            View rowView;
            // A recycled view is reused only if it carries the child-row marker; title and tail
            // rows are inflated without it, so a recycled one of those leads to a new inflation
            // here.
            if (convertView == null || !"is_post_child_view".equals(convertView.getTag(R.layout.post_detail_content_child))) {
                LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                rowView = inflater.inflate(R.layout.post_detail_content_child, parent, false);
                holder = new PostViewHolder(activity);
                TextView titleTv = (TextView) rowView
                        .findViewById(R.id.post_child_title_tv);
                CoreTextView coreTextView = (CoreTextView) rowView.findViewById(R.id.core_text_view);
                holder.titleView = titleTv;
                holder.coreTextView = coreTextView;
                // The three image variants are inflated once per child row and kept in the holder;
                // each bind hands the CoreTextView one of them, or none.
                holder.largeTopView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.post_detail_child_img_large_top, (ViewGroup) rowView, false);
                holder.largeTopImage = (ImageView) holder.largeTopView.findViewById(R.id.img_large_top);
                holder.largeTopLink = (ImageView) holder.largeTopView.findViewById(R.id.link);
                holder.smallLeftView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.post_detail_child_img_small_left, (ViewGroup) rowView, false);
                holder.smallLeftImage = (ImageView) holder.smallLeftView.findViewById(R.id.img_small_left);
                holder.smallLeftLink = (ImageView) holder.smallLeftView.findViewById(R.id.link);
                holder.smallRightView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.post_detail_child_img_small_right, (ViewGroup) rowView, false);
                holder.smallRightImage = (ImageView) holder.smallRightView.findViewById(R.id.img_small_right);
                holder.smallRightLink = (ImageView) holder.smallRightView.findViewById(R.id.link);
                // The holder goes in the default tag slot and the marker string in a keyed slot,
                // so the check above can tell child rows apart.
                rowView.setTag(holder);
                rowView.setTag(R.layout.post_detail_content_child, "is_post_child_view");
            } else {
                rowView = convertView;
                holder = (PostViewHolder) convertView.getTag();
            }
            TextView titleTv = holder.titleView;
            CoreTextView coreTextView = holder.coreTextView;
            // Offset by one because position 0 is the title row.
            final Issue item = (Issue) children.get(position - 1);
            String childTitle = item.getTitle();
            if (childTitle != null && childTitle.length() > 0) {
                // the img sources are drawable resource ids resolved by the activity's image getter
                titleTv.setText(Html.fromHtml("<img src='" + R.drawable.title_mark_left + "'/>"
                        + item.getTitle()
                        + "<img src='" + R.drawable.title_mark_right + "'/>", activity, null));
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            String childContent = item.getImageUrl();
            String childLink = item.getText();
            // The text comes from getText and the image from getImageUrl; the text view is hidden
            // only when both are null or empty.
            if ((childContent != null && childContent.length() != 0) ||
                    (childLink != null && childLink.length() != 0)) {
                coreTextView.setVisibility(View.VISIBLE);
                // Text without an image clears any image view left on the CoreTextView by a
                // recycled row.
                if (childContent == null || childContent.length() == 0) {
                    coreTextView.setChildView(null);
                    coreTextView.setChildViewLayout(Anchor.Top);
                    coreTextView.setText(childLink);
                } else {
                    coreTextView.setText(childLink);
                    String imgUrl;
                    ImageView img;
                    // Layout type 5 places the large 588_380 image above the text and type 6
                    // places it below. Type 1 puts a small 260_260 image at top left, and every
                    // other type puts it at top right.
                    if (item.getLayoutType() == 5) {
                        coreTextView.setChildViewLayout(Anchor.Top);
                        coreTextView.setChildView(holder.largeTopView);
                        img = holder.largeTopImage;
                        imgUrl = FileNameUtils.insertSuffix(item
                                .getImageUrl(), "588_380");
                        // The link mark shows for every nonzero link type.
                        if (item.getLinkType() == 0) {
                            holder.largeTopLink.setVisibility(View.GONE);
                        } else {
                            holder.largeTopLink.setVisibility(View.VISIBLE);
                        }
                    } else if (item.getLayoutType() == 6) {
                        coreTextView.setChildViewLayout(Anchor.Bottom);
                        coreTextView.setChildView(holder.largeTopView);
                        img = holder.largeTopImage;
                        imgUrl = FileNameUtils.insertSuffix(item
                                .getImageUrl(), "588_380");
                        if (item.getLinkType() == 0) {
                            holder.largeTopLink.setVisibility(View.GONE);
                        } else {
                            holder.largeTopLink.setVisibility(View.VISIBLE);
                        }
                    } else if (item.getLayoutType() == 1) {
                        coreTextView.setChildViewLayout(Anchor.TopLeft);
                        coreTextView.setChildView(holder.smallLeftView);
                        img = holder.smallLeftImage;
                        imgUrl = FileNameUtils.insertSuffix(item
                                .getImageUrl(), "260_260");
                        if (item.getLinkType() == 0) {
                            holder.smallLeftLink.setVisibility(View.GONE);
                        } else {
                            holder.smallLeftLink.setVisibility(View.VISIBLE);
                        }
                    } else {
                        coreTextView.setChildViewLayout(Anchor.TopRight);
                        coreTextView.setChildView(holder.smallRightView);
                        img = holder.smallRightImage;
                        imgUrl = FileNameUtils.insertSuffix(item
                                .getImageUrl(), "260_260");
                        if (item.getLinkType() == 0) {
                            holder.smallRightLink.setVisibility(View.GONE);
                        } else {
                            holder.smallRightLink.setVisibility(View.VISIBLE);
                        }
                    }
                    // A new listener is set on each bind so a recycled image view opens the
                    // current item.
                    img.setOnClickListener(new ContentItemClickListener(this,
                            item));
                    Bitmap bmp = BaseActivity.imageCache.getBitmap(imgUrl);
                    // On a cache miss the bitmap left from a recycled row is cleared first, and
                    // the image view goes to the loader in the binder under the key imageView.
                    if (bmp == null) {
                        img.setImageBitmap(null);
                        Map binder = new Hashtable();
                        binder.put("imageView", img);
                        activity.dataLoader
                                .download(binder, imgUrl);
                    } else {
                        img.setImageBitmap(bmp);
                    }
                }
            } else {
                coreTextView.setVisibility(View.GONE);
            }
            return rowView;
        }
    }
}
