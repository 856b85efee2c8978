// Replacement of the BottomBarItem widget of a bottom tab bar library (not served by any registry): one tab, an icon over a title.
package com.chaychan.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class BottomBarItem extends LinearLayout {

    private static final int DEFAULT_NORMAL_COLOR = 0xFF999999;
    private static final int DEFAULT_SELECTED_COLOR = 0xFF333333;

    private final ImageView mImageView;
    private final TextView mTextView;
    private int mNormalIconRes;
    private int mSelectedIconRes;
    private int mNormalColor = DEFAULT_NORMAL_COLOR;
    private int mSelectedColor = DEFAULT_SELECTED_COLOR;

    /**
     * Private in this stub, so a tab can only come from Builder.create; the library's
     * BottomBarItem also has public constructors, so it can be declared in a layout file with its
     * icon and colour attributes.
     */
    private BottomBarItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        // Tab icons are drawn 24dp square, whatever the image's own size.
        int iconSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(mImageView, new LayoutParams(iconSize, iconSize));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the selected icon and title colour, or the normal ones. */
    public void setStatus(boolean selected) {
        mImageView.setImageResource(selected ? mSelectedIconRes : mNormalIconRes);
        mTextView.setTextColor(selected ? mSelectedColor : mNormalColor);
    }

    public static class Builder {
        private final Context mContext;
        private int mTitleTextSize = 12;
        private int mNormalColorRes;
        private int mSelectedColorRes;
        private int mMarginTop;

        public Builder(Context context) {
            mContext = context;
        }

        /** Title size in sp. */
        public Builder titleTextSize(int sp) {
            mTitleTextSize = sp;
            return this;
        }

        public Builder titleNormalColor(int colorRes) {
            mNormalColorRes = colorRes;
            return this;
        }

        public Builder titleSelectedColor(int colorRes) {
            mSelectedColorRes = colorRes;
            return this;
        }

        /** Space in px between the icon and the title; may be negative. */
        public Builder marginTop(int px) {
            mMarginTop = px;
            return this;
        }

        public BottomBarItem create(int normalIconRes, int selectedIconRes, String title) {
            BottomBarItem item = new BottomBarItem(mContext);
            item.mNormalIconRes = normalIconRes;
            item.mSelectedIconRes = selectedIconRes;
            if (mNormalColorRes != 0) {
                item.mNormalColor = ContextCompat.getColor(mContext, mNormalColorRes);
            }
            if (mSelectedColorRes != 0) {
                item.mSelectedColor = ContextCompat.getColor(mContext, mSelectedColorRes);
            }
            item.mTextView.setText(title);
            item.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
            ((LayoutParams) item.mTextView.getLayoutParams()).topMargin = mMarginTop;
            item.setStatus(false);
            return item;
        }
    }
}
