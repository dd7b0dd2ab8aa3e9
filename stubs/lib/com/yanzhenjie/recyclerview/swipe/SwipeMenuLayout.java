/*
 * Stand-in for the SwipeRecyclerView 1.0 library's row layout, written for this app's calls: holds
 * one row's content view and its left and right menus. A horizontal drag opens or closes a menu;
 * an open menu moves the content aside. A menu item click goes to the SwipeMenuRecyclerView's
 * OnSwipeMenuItemClickListener with this row as the Closeable.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout implements Closeable {
    private static final int CLOSED = 0;
    private static final int LEFT_OPEN = 1;
    private static final int RIGHT_OPEN = 2;

    private final int mTouchSlop;
    private View mContentView;
    private final LinearLayout mLeftMenuView;
    private final LinearLayout mRightMenuView;
    private int mState = CLOSED;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLeftMenuView = newMenuView(context, Gravity.START);
        mRightMenuView = newMenuView(context, Gravity.END);
        addView(mLeftMenuView);
        addView(mRightMenuView);
    }

    private static LinearLayout newMenuView(Context context, int gravity) {
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
        menuView.setVisibility(View.GONE);
        return menuView;
    }

    void setContentView(View contentView) {
        mContentView = contentView;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int width = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        addView(contentView, 0, new FrameLayout.LayoutParams(width, height));
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Rebuilds both menus' views and closes the row (rows are reused for other positions).
     */
    void setMenus(SwipeMenu leftMenu, SwipeMenu rightMenu) {
        fillMenuView(mLeftMenuView, leftMenu.getMenuItems(), SwipeMenuRecyclerView.LEFT_DIRECTION);
        fillMenuView(mRightMenuView, rightMenu.getMenuItems(), SwipeMenuRecyclerView.RIGHT_DIRECTION);
        setState(CLOSED);
    }

    private void fillMenuView(LinearLayout menuView, List<SwipeMenuItem> items, final int direction) {
        menuView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setOrientation(LinearLayout.VERTICAL);
            if (item.getBackgroundResId() != 0) {
                itemView.setBackgroundResource(item.getBackgroundResId());
            }
            if (item.getImageResId() != 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(item.getImageResId());
                itemView.addView(imageView);
            }
            final int menuPosition = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(menuPosition, direction);
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
    }

    private void onMenuItemClick(int menuPosition, int direction) {
        ViewParent parent = getParent();
        if (!(parent instanceof SwipeMenuRecyclerView)) {
            return;
        }
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
        OnSwipeMenuItemClickListener listener = recyclerView.getSwipeMenuItemClickListener();
        int adapterPosition = recyclerView.getChildAdapterPosition(this);
        if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
            listener.onItemClick(this, adapterPosition, menuPosition, direction);
        }
    }

    /**
     * The menu appears at once and the content jumps aside on the next layout, with no animation;
     * the library scrolls a menu open and closed over a duration.
     */
    public void smoothOpenRightMenu() {
        if (mRightMenuView.getChildCount() > 0) {
            setState(RIGHT_OPEN);
        }
    }

    public void smoothOpenLeftMenu() {
        if (mLeftMenuView.getChildCount() > 0) {
            setState(LEFT_OPEN);
        }
    }

    @Override
    public void smoothCloseMenu() {
        setState(CLOSED);
    }

    private void setState(int state) {
        if (state != CLOSED && getParent() instanceof SwipeMenuRecyclerView) {
            ((SwipeMenuRecyclerView) getParent()).closeOthers(this);
        }
        mState = state;
        mLeftMenuView.setVisibility(state == LEFT_OPEN ? View.VISIBLE : View.GONE);
        mRightMenuView.setVisibility(state == RIGHT_OPEN ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    /**
     * The content is moved aside by the open menu's laid-out width.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView != null) {
            if (mState == RIGHT_OPEN) {
                mContentView.setTranslationX(-mRightMenuView.getWidth());
            } else if (mState == LEFT_OPEN) {
                mContentView.setTranslationX(mLeftMenuView.getWidth());
            } else {
                mContentView.setTranslationX(0);
            }
        }
    }

    /**
     * A drag to the left opens the right menu (or closes an open left one); a drag to the right
     * opens the left menu (or closes an open right one).
     */
    private void onHorizontalDrag(float dx) {
        if (dx < 0) {
            if (mState == LEFT_OPEN) {
                smoothCloseMenu();
            } else {
                smoothOpenRightMenu();
            }
        } else {
            if (mState == RIGHT_OPEN) {
                smoothCloseMenu();
            } else {
                smoothOpenLeftMenu();
            }
        }
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            onHorizontalDrag(dx);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(ev);
                break;
            default:
                break;
        }
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && startDragIfHorizontal(ev)) {
            // The drag is not a click: the press is cancelled.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mDragging) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDragging = false;
            }
            return true;
        }
        // The gesture is kept from its start so a later horizontal move can still be seen.
        return super.onTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
    }
}
