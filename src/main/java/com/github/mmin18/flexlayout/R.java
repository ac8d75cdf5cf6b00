package com.github.mmin18.flexlayout;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int layout_bottom = 2130969042;
		public static final int layout_centerX = 2130969043;
		public static final int layout_centerY = 2130969044;
		public static final int layout_height = 2130969098;
		public static final int layout_left = 2130969102;
		public static final int layout_right = 2130969111;
		public static final int layout_top = 2130969114;
		public static final int layout_width = 2130969115;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] FlexLayout_Layout = {
				0x7f0401d2,
				0x7f0401d3,
				0x7f0401d4,
				0x7f04020a,
				0x7f04020e,
				0x7f040217,
				0x7f04021a,
				0x7f04021b,
		};
		public static final int FlexLayout_Layout_layout_bottom = 0;
		public static final int FlexLayout_Layout_layout_centerX = 1;
		public static final int FlexLayout_Layout_layout_centerY = 2;
		public static final int FlexLayout_Layout_layout_height = 3;
		public static final int FlexLayout_Layout_layout_left = 4;
		public static final int FlexLayout_Layout_layout_right = 5;
		public static final int FlexLayout_Layout_layout_top = 6;
		public static final int FlexLayout_Layout_layout_width = 7;
	}
}
