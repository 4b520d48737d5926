/*
 * Fixed integer resource IDs that the widget code passes to resource lookups, grouped by type like
 * a generated R class. They are literal values, so they have to agree with the resources compiled
 * into the app.
 */
package com.qualetro.lib.widget.res;

// 本库用到的资源 ID
public final class ResourceIds {

	public static final class Color{
		public static final int cardview_dark_background = 2131492909;
		public static final int cardview_light_background = 2131492910;
		public static final int cardview_shadow_end_color = 2131492911;
		public static final int cardview_shadow_start_color;
		static {
			cardview_shadow_start_color = 2131492912;
		}
	}
	public static final class Dimen{
		public static final int unit_dp;
		static {
			unit_dp = 2131230865;
		}
	}
	public static final class Style{
		public static final int ParallelogramView = 2131296472;
		public static final int ParallelogramView_Dark = 2131296473;
		public static final int ParallelogramView_Light;
		static {
			ParallelogramView_Light = 2131296474;
		}
	}
	public static final class Styleable{
		public static final int ParallelogramView_negTopOffsetRatio;
		public static final int ParallelogramView_pvBackgroundColor;
		public static final int ParallelogramView_pvElevation;
		public static final int ParallelogramView_pvRotation;
		/**
		 * The four index constants give each attribute's slot in this array, the order in which
		 * obtainStyledAttributes returns values; for example, pvRotation = 1 reads the second
		 * entry.
		 */
		public static final int[] ParallelogramView;
		static {
			ParallelogramView_negTopOffsetRatio = 3;
			ParallelogramView_pvBackgroundColor = 0;
			ParallelogramView_pvElevation = 2;
			ParallelogramView_pvRotation = 1;
			ParallelogramView = new int[] {
				2130772206, 2130772207, 2130772208, 2130772209 };
		}
	}
}
