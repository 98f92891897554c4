package com.mivonia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open with their children fading in.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	/**
	 * Null unless the adapter given is an AnimatedExpandableListAdapter; other adapters expand
	 * with no fade.
	 */
	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
		}
	}

	/**
	 * Opens the group; a position below 0 names no group and does nothing.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (groupPos < 0) {
			return false;
		}
		if (adapter != null) {
			// Marked before expandGroup so the redraw it causes finds the group.
			adapter.animatedGroup = groupPos;
		}
		return expandGroup(groupPos);
	}

	/**
	 * Closes the group; a position below 0 names no group and does nothing.
	 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		if (groupPos < 0) {
			return false;
		}
		// No fade on closing; only the check for a negative position differs from collapseGroup.
		return collapseGroup(groupPos);
	}

	/**
	 * Adapter whose children are made by getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/* Group just opened with animation, -1 when none */
		private int animatedGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView,
					parent);
			if (groupPosition == animatedGroup) {
				Animation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(ANIMATION_DURATION);
				view.startAnimation(fadeIn);
				// The mark clears once the last child is made, so rows made again later do not
				// fade; until that child is drawn the mark stays.
				if (isLastChild) {
					animatedGroup = -1;
				}
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
