package com.elbero.android.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elbero.android.adapters.ViewPagerAdapter;

/**
 * Horizontal strip of tabs, one per page of a ViewPager, with an indicator bar under the selected
 * tab that follows the page scroll. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Provides the indicator colour for a tab position. **/
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * This is converted to pixels, rounded, in TabStrip's constructor.
     */
    private static final int INDICATOR_HEIGHT_DIPS = 3;

    /** Tab layout and the ids of its title and icon views. **/
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewImageViewId;
    private boolean distributeEvenly;

    private ViewPager viewPager;
    private final TabStrip tabStrip;
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, needed when tabs are distributed evenly.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Inflates layoutResId for each tab; textViewId shows the title and imageViewId the icon. **/
    public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabViewImageViewId = imageViewId;
    }

    /** Gives every tab the same width. Call before setViewPager. **/
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setTabColorizer(tabColorizer);
    }

    /** Replaces the tabs with one per page of the pager's adapter and follows its page changes. **/
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed so a repeated call does not append a second set.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);

        PagerAdapter adapter = viewPager.getAdapter();
        int currentItem = viewPager.getCurrentItem();
        // The pager must already have an adapter; its count sets the number of tabs.
        for (int i = 0; i < adapter.getCount(); i++) {
            // setCustomTabView must be called first, because the layout and view ids are 0 until
            // it is.
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            if (distributeEvenly) {
                // A width of 0 with weight 1 gives each tab an equal share of the strip, which
                // fills the viewport.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            ((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            // Only a ViewPagerAdapter supplies icons. With other adapters the image view keeps
            // whatever the layout gave it.
            if (adapter instanceof ViewPagerAdapter) {
                ((ImageView) tabView.findViewById(tabViewImageViewId)).setImageResource(((ViewPagerAdapter) adapter).getPageIcon(i));
            }

            // One listener is shared by all tabs; the page is found from the tab's index at click
            // time.
            tabView.setOnClickListener(tabClickListener);
            tabView.setSelected(i == currentItem);
            tabStrip.addView(tabView);
        }
        // This places the indicator under the current page before any scroll event arrives.
        tabStrip.onViewPagerPageChanged(currentItem, 0f);
    }

    /** Scrolls so the tab (plus offset pixels) sits in the middle, as far as the strip allows. **/
    private void scrollToTab(int tabIndex, int offset) {
        View tabView = tabStrip.getChildAt(tabIndex);
        if (tabView != null) {
            // Example: tab left 600, width 200, view width 1000 gives scrollTo(200), so the tab
            // sits at 400–600 on screen, centred. HorizontalScrollView clamps the value to its
            // scroll range.
            scrollTo(tabView.getLeft() + offset - (getWidth() - tabView.getWidth()) / 2, 0);
        }
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selecting the page triggers onPageSelected, which moves the indicator and the
            // selected state.
            viewPager.setCurrentItem(tabStrip.indexOfChild(v));
        }
    };

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions without a matching tab are ignored, for example while the tabs are not yet
            // built.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View tabView = tabStrip.getChildAt(position);
            // The scroll follows the drag in proportion to the current tab's width.
            scrollToTab(position, (int) (positionOffset * tabView.getWidth()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is kept so onPageSelected can tell whether a drag is moving the indicator.
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Without a drag (e.g. a tab tap settling), onPageScrolled may not move the indicator.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected state is updated on every page change, whatever the scroll state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }
    }

    /** The tabs' row; draws the indicator under the selected tab, moved by the scroll offset. **/
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private TabColorizer tabColorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this the indicator is never drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // Example: 3dp at density 2.75 is 8.25 + 0.5 = 8.75, truncated to 8px.
            indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density + 0.5f);
        }

        void setTabColorizer(TabColorizer tabColorizer) {
            this.tabColorizer = tabColorizer;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            // Nothing is drawn while there are no tabs.
            if (selectedPosition < 0 || selectedPosition >= childCount) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();

            // Between two pages, slide the bar toward the next tab.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Example: offset 0.25, left 0 and next left 200 give 0.25·200 + 0.75·0 = 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }

            // A colorizer must be set before the first draw, because there is no default.
            indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            // The bar takes the bottom indicatorHeight pixels of the strip.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
