/*
 * Holds one ImageView and lets the user pan and pinch-zoom its drawable by editing the image
 * matrix. setImageView attaches the child with addViewInLayout, since the overridden addView
 * methods throw. It fits the drawable turned 90 degrees either at once or, while the width is
 * still 0, on the next onLayout through a DeferredImageSetter. onTouchEvent shares currentMatrix,
 * savedMatrix, touchMode and the bounds cached by updateBounds across a gesture. A press records
 * the matrix and a second finger starts a pinch. Each move either drags within edge limits or
 * scales, and release snaps edge gaps back.
 */
package com.we.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.we.log.DebugLog;

/**
 * <p/>
 * 支持手势缩放使用Matrix矩阵，图片缩放
 */
public class MatrixImageView extends RelativeLayout {

    public MatrixImageView(Context context) {

        super(context);
        // Fills the parent both ways and centres the child; both constructors do the same.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
    }

    /**
     * Fit queued by setImageView while the view has no width; onLayout runs it once and clears it.
     */
    private Runnable pendingAction = null;

    /**
     * 0 idle, 1 one-finger drag after ACTION_DOWN, 2 pinch after a second pointer lands more than
     * 10 px away; ACTION_POINTER_UP resets it to 0.
     */
    private int touchMode = 0;

    private Matrix currentMatrix = new Matrix();// 用于图片缩放

    private Matrix savedMatrix = new Matrix();// 手势开始时的Matrix

    private PointF startPoint = new PointF();

    /**
     * Pinch centre captured at ACTION_POINTER_DOWN; scaling stays anchored there for the whole
     * pinch.
     */
    private PointF midPoint = new PointF();

    /**
     * Last pointer position for drag deltas, truncated to int; each axis is updated only when a
     * move on that axis is applied.
     */
    private int lastX;

    private int lastY;

    /**
     * The image* fields cache the drawable's on-screen bounds. Every matrix change in onTouchEvent
     * refreshes them, so later checks in the same event see the new position.
     */
    private float imageLeft;

    private float imageRight;

    private float imageTop;

    private float imageBottom;

    private float imageWidth;

    private float imageHeight;

    /**
     * Taken from the drawable at each touch event; updateBounds maps this rectangle, so it must be
     * set before updateBounds runs.
     */
    private Rect drawableBounds;

    /**
     * Distance between pointers 0 and 1, so the event needs at least two pointers. Example: (0,0)
     * and (30,40) give 50.
     */
    private float spacing(final MotionEvent event) {
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 更新图片的边界，以下变量会在确定拖动和缩放合理性时用到
     * imageLeft 图片左边界坐标
     * imageRight 图片右边界坐标
     * imageTop 图片上边界坐标
     * imageBottom 图片下边界坐标
     * imageWidth 图片宽
     * imageHeight 图片高
     *
     * @param matrix 图片的Matrix，我们从中取相应的点用来确定边界点的位置
     */
    private void updateBounds(Matrix matrix) {
        // The drawable's bounds mapped by the matrix, turned ones included. Example: a 200x100
        // drawable at scale 1.5 and offset (10,20) gives right 310, bottom 170, width 300,
        // height 150.
        RectF bounds = new RectF(drawableBounds);
        matrix.mapRect(bounds);
        imageLeft = bounds.left;
        imageTop = bounds.top;
        // 这四个边界点的坐标只有在图片矩形各边与网格平行的情况下这些点的坐标才是四个脚
        imageRight = bounds.right;
        imageBottom = bounds.bottom;
        imageWidth = bounds.width();
        imageHeight = bounds.height();
        DebugLog.info("imgl:" + imageLeft + ",imgt:" + imageTop + ",imgw:" + imageWidth
                + ",imgh:" + imageHeight);
    }

    /**
     * Pointer spacing at pinch start; the zoom factor is the current spacing divided by this.
     */
    private float oldDist;

    /**
     * Writes the average of pointers 0 and 1 into the caller's point. Example: (100,200) and
     * (300,400) give (200,300).
     */
    private void midPointOf(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 旋转90度后把图片缩放并居中到视图中
     *
     * @param view 要适配的ImageView
     */
    void fitImageToView(final ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {

            // Starting from identity discards earlier drags and zooms. Rotating first makes the
            // scale and shifts below act on the turned image.
            currentMatrix.reset();
            currentMatrix.postRotate(90);

            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();

            // Intrinsic sizes can be -1 or 0 for a drawable with no size. Those give a scale of 0
            // instead of a division by zero.
            // Turned, the drawable's height lies across the view and its width along it.
            float widthScale = dh > 0 ? (float) getWidth() / dh : 0.0f;
            float heightScale = dw > 0 ? (float) getHeight() / dw : 0.0f;

            // The smaller factor fits both sides. Example: a 1080x1920 view and a 2000x1000
            // drawable give 1.08 and 0.96, so 0.96 is used.
            float scale = Math.min(widthScale, heightScale);

            currentMatrix.postScale(scale, scale);

            // Maps the drawable's rectangle through rotation and scale. Rotating about the origin
            // sends x to -y, so the box spans x from -dh*scale to 0. For the 2000x1000 example
            // that is x -960 to 0 and y 0 to 1920.
            RectF boundsRect = new RectF(0, 0, dw, dh);
            currentMatrix.mapRect(boundsRect);

            float vh = boundsRect.height();
            float vw = boundsRect.width();

            // Centred when shorter than the view; otherwise a gap at the top, or failing that one
            // at the bottom, is closed. The example's height equals 1920 with top 0, so the shift
            // is 0.
            float vTrans = 0.0f;
            int viewHeight = getHeight();
            if (vh < viewHeight) {
                vTrans = (viewHeight - vh) / 2.0f - boundsRect.top;
            } else if (boundsRect.top > 0.0f) {
                vTrans = -boundsRect.top;
            } else if (boundsRect.bottom < viewHeight) {
                vTrans = getHeight() - boundsRect.bottom;
            }

            float hTrans = 0.0f;
            int viewWidth = getWidth();
            // Same rules across. The example's width 960 is under 1080, so the shift is (1080 -
            // 960) / 2 + 960 = 1020, placing the image from 60 to 1020.
            if (vw < viewWidth) {
                hTrans = (viewWidth - vw) / 2.0f - boundsRect.left;
            } else if (boundsRect.left > 0.0f) {
                hTrans = -boundsRect.left;
            } else if (boundsRect.right < viewWidth) {
                hTrans = viewWidth - boundsRect.right;
            }

            // Applied after rotation and scale, so the shifts are in view pixels.
            currentMatrix.postTranslate(hTrans, vTrans);

            // Has a visible effect only with the MATRIX scale type, which setImageView sets before
            // fitting.
            view.setImageMatrix(currentMatrix);
        }
    }

    /**
     * 我们只支持负责一个子view，所以我们不接受这里的添加。
     */
    @Override
    public void addView(View child) {
        // Children come in through setImageView, whose addViewInLayout call bypasses these
        // overloads.
        throw new UnsupportedOperationException("");
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 用户触发的pending修改动作
        if (pendingAction != null) {
            // By onLayout, getWidth and getHeight already hold the new size, so the fit uses real
            // dimensions. Clearing the field afterwards makes the fit run once.
            pendingAction.run();
            pendingAction = null;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Assumes the first child is an ImageView. Until it has a drawable, touches go to the
        // superclass.
        ImageView imageView = (ImageView) this.getChildAt(0);
        if (null == imageView || null == imageView.getDrawable()) {
            return super.onTouchEvent(event);
        }
        // 控制拖动，缩放
        drawableBounds = imageView.getDrawable().getBounds();
        // Forced on every event so matrix edits show; ACTION_UP may switch to FIT_CENTER, which
        // lasts until the next event.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Masking drops the pointer index bits so multi-touch actions match the plain codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // 在currentMatrix里拿出最新的图片Matrix
                currentMatrix.set(imageView.getImageMatrix());
                // 更新图片边界信息
                updateBounds(currentMatrix);
                savedMatrix.set(currentMatrix);

                startPoint.set(event.getX(), event.getY());
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                // Single-finger drag mode.
                touchMode = 1;
                DebugLog.info("ACTION_DOWN" + "mOldX=" + lastX + ";mOldY=" + lastY);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A pinch starts only when the fingers are more than 10 px apart, which keeps the
                // later division by oldDist away from tiny values. Otherwise the mode is left as
                // it was.
                if (oldDist > 10f) {
                    savedMatrix.set(currentMatrix);// 活动图片现在的Matrix矩阵缓存起来
                    // 得到两点间的中点midPoint
                    midPointOf(midPoint, event);
                    touchMode = 2;
                }
                DebugLog.info("ACTION_POINTER_DOWN" + "oldDist=" + oldDist);
                break;

            case MotionEvent.ACTION_MOVE:
                // Drag rules depend on size. The three checks are wider only, wider and taller,
                // and taller only. Translation leaves the size unchanged, so at most one applies,
                // and an image that fits both ways does not move.
                if (touchMode == 1) {
                    int newX = (int) event.getX();
                    int newY = (int) event.getY();
                    // 大于View的宽和高时，可以向左右和向上下拉动，但只能拉到图片的边界位置
                    if (imageWidth > getWidth() && imageHeight <= getHeight()) {
                        // 左侧或右侧露出空白时只允许往回拉
                        if ((imageLeft > 0) || (imageRight < getWidth())) {
                            // 左侧露出空白时只能向左拉
                            if (((imageLeft > 0) && (newX - lastX < 0) & (imageWidth > getWidth()))) {
                                // Example: with imageLeft 40, a move from x 500 to 480 shifts left
                                // by 20. The return then ends handling for this event.
                                currentMatrix.postTranslate(newX - lastX, 0);
                                imageView.setImageMatrix(currentMatrix);
                                updateBounds(currentMatrix);// 更新图片边界
                                lastX = newX;
                                return true;
                            }

                            // 右侧露出空白时只能向右拉
                            if (((imageRight < getWidth()) && (newX - lastX > 0) & (imageWidth > getWidth()))) {
                                currentMatrix.postTranslate(newX - lastX, 0);
                                imageView.setImageMatrix(currentMatrix);
                                updateBounds(currentMatrix);
                                lastX = newX;
                            }
                        } else {
                            // Both edges cover the view, so any horizontal delta is applied, even
                            // one opening a gap; ACTION_UP snaps it back.
                            currentMatrix.postTranslate(newX - lastX, 0);
                            imageView.setImageMatrix(currentMatrix);
                            updateBounds(currentMatrix);
                            lastX = newX;
                        }
                    }

                    // Same horizontal edge rules as above, but each accepted move also shifts by
                    // the y delta, with no vertical limit during the drag.
                    if ((imageWidth > getWidth()) && (imageHeight > getHeight())) {
                        // 左侧或右侧露出空白时只允许往回拉
                        if ((imageLeft > 0) || (imageRight < getWidth())) {
                            // 左侧露出空白时只能向左拉
                            if (((imageLeft > 0) && (newX - lastX < 0) & (imageWidth > getWidth()))) {
                                currentMatrix.postTranslate(newX - lastX, newY - lastY);
                                imageView.setImageMatrix(currentMatrix);
                                updateBounds(currentMatrix);// 更新图片边界
                                lastX = newX;
                                lastY = newY;
                                return true;
                            }

                            // 右侧露出空白时只能向右拉
                            if (((imageRight < getWidth()) && (newX - lastX > 0) & (imageWidth > getWidth()))) {
                                currentMatrix.postTranslate(newX - lastX, newY - lastY);
                                imageView.setImageMatrix(currentMatrix);
                                updateBounds(currentMatrix);
                                lastX = newX;
                                lastY = newY;
                            }
                        } else {
                            currentMatrix.postTranslate(newX - lastX, newY - lastY);
                            imageView.setImageMatrix(currentMatrix);
                            updateBounds(currentMatrix);
                            lastX = newX;
                            lastY = newY;
                        }
                    }

                    // 高于View但不宽于View时，只能上下拉动
                    if ((imageWidth <= getWidth()) && (imageHeight > getHeight())) {
                        // Only vertical movement, with no edge limit until ACTION_UP.
                        currentMatrix.postTranslate(0, newY - lastY);
                        imageView.setImageMatrix(currentMatrix);
                        updateBounds(currentMatrix);
                        lastY = newY;
                    }
                } else if (touchMode == 2) {
                    // 处理放大缩小
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // The factor is relative to the spacing at pinch start and applied to
                        // savedMatrix, so moves do not compound. Example: 200 px at start and 300
                        // now give 1.5 around midPoint.
                        float scale = newDist / oldDist;
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        imageView.setImageMatrix(currentMatrix);
                        updateBounds(currentMatrix);
                        DebugLog.info("ACTION_MOVE" + "oldDist=" + oldDist + "newDist=" + newDist);
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                // 图片越过边界时回弹
                // 此处判断若图片左侧或图片右侧已经越过边界则向左或向右移动
                if (imageWidth > getWidth()) {
                    if (imageRight < getWidth()) {
                        // Example: with a 1080 view and imageRight 1000, moveX is 80, so the right
                        // edge meets the view edge.
                        float moveX = getWidth() - imageRight;
                        currentMatrix.postTranslate(moveX, 0);
                        imageView.setImageMatrix(currentMatrix);
                        updateBounds(currentMatrix);
                    }
                    if (imageLeft > 0) {
                        currentMatrix.postTranslate(-imageLeft, 0);
                        imageView.setImageMatrix(currentMatrix);
                        updateBounds(currentMatrix);
                    }
                } else if ((imageWidth < getWidth()) && (imageHeight < getHeight())) {
                    // 恢复初始
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Taken only when smaller both ways. An image that is narrower but taller
                    // keeps its zoom and gets only the vertical snap below.
                    currentMatrix.set(imageView.getImageMatrix());
                    updateBounds(currentMatrix);

                }
                // Taller than the view: a gap at the top is closed first, then one at the bottom,
                // with bounds refreshed so the second check sees the first move.
                if (imageHeight > getHeight()) {
                    if (imageTop > 0) {
                        float moveY = imageTop;
                        currentMatrix.postTranslate(0, -moveY);
                        imageView.setImageMatrix(currentMatrix);
                        updateBounds(currentMatrix);
                    }
                    if (imageBottom < getHeight()) {
                        float moveY = getHeight() - imageBottom;
                        currentMatrix.postTranslate(0, moveY);
                        imageView.setImageMatrix(currentMatrix);
                        updateBounds(currentMatrix);
                    }
                }
                // Shorter than the view but cut off at the top: moved down by |imageTop| so the
                // top sits at 0. Example: imageTop -30 moves it down 30.
                if (imageTop < 0 && imageHeight < getHeight()) {
                    currentMatrix.postTranslate(0, Math.abs(imageTop));
                    imageView.setImageMatrix(currentMatrix);
                    updateBounds(currentMatrix);
                }

                // Starts below the top but runs past the bottom: moved up so the bottom meets the
                // view bottom.
                if (imageBottom > getHeight() && imageTop > 0) {
                    currentMatrix.postTranslate(0, getHeight() - imageBottom);
                    imageView.setImageMatrix(currentMatrix);
                    updateBounds(currentMatrix);
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch without returning to drag; moves do
                // nothing until the next ACTION_DOWN.
                touchMode = 0;
                break;
        }
        // Every event is consumed once a drawable is present, including actions not handled above.
        return true;
    }

    /**
     * 设置唯一的子ImageView，并把图片适配到视图中
     */
    public void setImageView(ImageView imageView) {
        // Drops any previous child first, so at most one ImageView is held; a null argument just
        // clears.
        removeAllViews();
        if (null != imageView) {
            // 先将imageView加载到父容器中
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // addViewInLayout bypasses the overridden addView methods that throw.
            this.addViewInLayout(imageView, 0, params, false);

            // 尚未布局时推迟到onLayout中再适配图片
            if (this.getWidth() == 0) {
                // Replaces any earlier pending fit, so only the latest child is fitted on layout.
                pendingAction = new DeferredImageSetter(this, imageView);
            } else {
                fitImageToView(imageView);
            }
        }
    }

}
