// Stand-in for the Skeleton library (com.ethanhua:skeleton, not served here): while shown, a
// placeholder layout takes the bound view's place in its parent; hide puts the view back.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public final class Skeleton {
    private Skeleton() {
    }

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }

    public static final class ViewSkeletonScreen implements SkeletonScreen {
        private final View mActualView;
        private final int mLayoutRes;
        private final int mColorRes;
        private View mSkeletonView;

        private ViewSkeletonScreen(Builder builder) {
            mActualView = builder.mView;
            mLayoutRes = builder.mLayoutRes;
            mColorRes = builder.mColorRes;
        }

        @Override
        public void show() {
            ViewGroup parent = (ViewGroup) mActualView.getParent();
            if (parent == null || mSkeletonView != null && mSkeletonView.getParent() == parent) {
                return;
            }
            mSkeletonView = LayoutInflater.from(mActualView.getContext()).inflate(mLayoutRes, parent, false);
            // Here the colour fills the skeleton view's background, whereas in the Skeleton
            // library color sets the shimmer's highlight colour and leaves the inflated layout's
            // own background as it is.
            if (mColorRes != 0) {
                mSkeletonView.setBackgroundColor(ContextCompat.getColor(mActualView.getContext(), mColorRes));
            }
            int index = parent.indexOfChild(mActualView);
            parent.removeView(mActualView);
            parent.addView(mSkeletonView, index, mActualView.getLayoutParams());
        }

        @Override
        public void hide() {
            if (mSkeletonView == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) mSkeletonView.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(mSkeletonView);
                parent.removeView(mSkeletonView);
                parent.addView(mActualView, index, mSkeletonView.getLayoutParams());
            }
            mSkeletonView = null;
        }

        public static final class Builder {
            private final View mView;
            private int mLayoutRes;
            private int mColorRes;

            Builder(View view) {
                mView = view;
            }

            public Builder load(int layoutRes) {
                mLayoutRes = layoutRes;
                return this;
            }

            public Builder color(int colorRes) {
                mColorRes = colorRes;
                return this;
            }

            /** Shimmer, its angle and its duration are not drawn by this stand-in. */
            public Builder shimmer(boolean shimmer) {
                return this;
            }

            public Builder angle(int angle) {
                return this;
            }

            public Builder duration(int duration) {
                return this;
            }

            public ViewSkeletonScreen show() {
                ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
                screen.show();
                return screen;
            }
        }
    }
}
