/*
 * Reserves and paints one-colour divider strips between the items of a RecyclerView driven by a
 * LinearLayoutManager. getItemOffsets runs for each item during layout and reserves dividerSize
 * pixels above (or left of) items. When drawLastDivider is set, it also reserves space below (or
 * right of) the last item, and it remembers the view it last measured. onDraw then paints strips
 * into that reserved space just outside each visible child's edge, insetting them by the
 * remembered view's padding. Colour and last-divider settings are read on every pass, so changes
 * take effect on the next layout or draw.
 */
package com.normeno.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.lib.R;

/**
 * 默认的ItemDecoration
 */

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used only to resolve the colour resource into a colour value at draw time.
     */
    private Context context;
    //分隔线宽度(px)
    private int dividerSize = 1;
    //分隔线颜色
    private int dividerColor = R.color.list_divider_light;
    //最后一条是否画分隔线
    private boolean drawLastDivider = false;
    /**
     * Set by every getItemOffsets call. While it is null, onDraw leaves the strip's cross-axis
     * bounds at 0, so the strips have no width.
     */
    private View lastOffsetView;

    public DefaultItemDecoration(Context context, int dividerSize) {
        this.context = context;
        this.dividerSize = dividerSize;
    }

    public DefaultItemDecoration(Context context) {
        this.context = context;
    }

    /**
     * 设置分隔线颜色
     */
    public void setDividerColor(@ColorRes int resId) {
        // Resolved anew on each onDraw, so the new colour shows at the next redraw without
        // rebuilding anything.
        dividerColor = resId;
    }

    /**
     * 设置最后一行是否绘制灰色线
     */
    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    /**
     * 设置每Item的偏移量
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cast without a check, so the decoration requires a LinearLayoutManager or a subclass;
        // any other manager throws ClassCastException here.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // count - 1 identifies the last adapter item; for example, with 5 items only position 4
        // gets the trailing offset.
        int count = parent.getAdapter().getItemCount();
        int orientation = manager.getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) {
            // In this mode every item reserves a leading strip and the last also a trailing one,
            // so n items get n + 1 strips.
            if (drawLastDivider) {
                //最后一行画分隔线,则开头和结尾都需要分隔线
                outRect.top = dividerSize;
                if (position == count - 1) {
                    //最后一条，添加底部分隔线
                    outRect.bottom = dividerSize;
                }
            } else {
                //最后一行不需要画分隔线
                if (parent.getChildAdapterPosition(view) != 0) {
                    //第一条不设置顶部偏移量,其他设置顶部偏移量为分隔线宽度
                    outRect.top = dividerSize;
                }
            }
        } else {
            // Horizontal mirror of the vertical case: leading space goes on the left and the last
            // item's trailing space on the right.
            if (drawLastDivider) {
                //最后一行画分隔线,则开头和结尾都需要分隔线
                outRect.left = dividerSize;
                if (position == count - 1) {
                    //最后一条，添加右侧分隔线
                    outRect.right = dividerSize;
                }
            } else {
                //最后一行不需要画分隔线
                if (parent.getChildAdapterPosition(view) != 0) {
                    //第一条不设置左侧偏移量,其他设置左侧偏移量为分隔线宽度
                    outRect.left = dividerSize;
                }
            }
        }
        // onDraw reads this view's padding; with mixed item layouts, the padding of whichever item
        // was measured last applies to all strips.
        lastOffsetView = view;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A new Paint is built and the colour resource resolved on every draw, so there is no
        // cached colour to refresh.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, dividerColor));
        // Defaults to vertical when the layout manager is not a LinearLayoutManager.
        boolean isVertical = true;
        if (parent.getLayoutManager() instanceof LinearLayoutManager){
            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL){
                isVertical = true;
            }else {
                isVertical = false;
            }
        }
        int childCount = parent.getChildCount();
        Rect rect = new Rect();
        if (childCount < 1) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            // Without drawLastDivider the first attached child gets no leading strip, since
            // getItemOffsets reserves no leading space for position 0 in that mode.
            if (i == 0 && !drawLastDivider) {
                continue;
            }
            View child = parent.getChildAt(i);
            if (isVertical){
                if (lastOffsetView != null) {
                    //去除offset的padding
                    rect.left = lastOffsetView.getPaddingLeft();
                    rect.right = parent.getWidth() - lastOffsetView.getPaddingRight();
                }
                // getTop excludes decoration offsets, so this strip fills the gap reserved above
                // the child: dividerSize 2 with top 100 covers rows 98 to 100.
                rect.top = child.getTop() - dividerSize;
                rect.bottom = child.getTop();
                //绘制最后一行底部的分隔线
                if (drawLastDivider && i == childCount - 1) {
                    // Trailing strip just below the last attached child, inside the bottom offset
                    // reserved for the last adapter item.
                    c.drawRect(rect.left, child.getBottom(), rect.right, child.getBottom() + dividerSize, paint);
                }
            }else {
                if (lastOffsetView != null) {
                    //去除offset的padding
                    rect.top = lastOffsetView.getPaddingTop();
                    rect.bottom = parent.getHeight() - lastOffsetView.getPaddingBottom();
                }
                // Same idea across columns: left 50 with dividerSize 1 covers columns 49 to 50.
                rect.left = child.getLeft() - dividerSize;
                rect.right = child.getLeft();
                //绘制最后一列右侧的分隔线
                if (drawLastDivider && i == childCount - 1) {
                    // Trailing strip right of the last attached child, inside the right offset
                    // reserved for the last adapter item.
                    c.drawRect(child.getRight(), rect.top, child.getRight() + dividerSize, rect.bottom, paint);
                }
            }
            //添加分隔线
            c.drawRect(rect, paint);
        }
    }
}
