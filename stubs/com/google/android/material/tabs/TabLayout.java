// Stand-in for material's TabLayout (the registry's material aar carries resources that Debian's aapt
// can't compile): a row of text tabs made from the TabItems declared in a layout; called members only.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private Tab selected;
    private int normalColor = 0xff888888;
    private int indicatorHeight = 4;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicatorPaint.setColor(0xff000000);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        final TextView view = new TextView(getContext());

        public int getPosition() {
            return tabs.indexOf(this);
        }

        public void select() {
            Tab old = selected;
            selected = this;
            updateTabs();
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                if (old == this) {
                    listener.onTabReselected(this);
                } else {
                    if (old != null) {
                        listener.onTabUnselected(old);
                    }
                    listener.onTabSelected(this);
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that is not a TabItem is added here as an ordinary child, unlike material's
        // TabLayout, which throws IllegalArgumentException for it.
        if (!(child instanceof TabItem)) {
            super.addView(child, index, params);
            return;
        }
        Tab tab = new Tab();
        tab.view.setText(((TabItem) child).text);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setOnClickListener(v -> tab.select());
        tabs.add(tab);
        super.addView(tab.view, -1, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (selected == null) {
            selected = tab;
        }
        updateTabs();
    }

    private void updateTabs() {
        for (Tab tab : tabs) {
            tab.view.setTextColor(tab == selected ? indicatorPaint.getColor() : normalColor);
        }
        invalidate();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.getPosition();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        indicatorPaint.setColor(selectedColor);
        updateTabs();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /**
     * Adding the same listener twice makes it fire twice here, unlike material's TabLayout, which
     * ignores a listener already added.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null && indicatorHeight > 0) {
            View v = selected.view;
            canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(), getHeight(), indicatorPaint);
        }
    }
}
