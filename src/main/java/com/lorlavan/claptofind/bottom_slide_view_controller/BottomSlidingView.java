package com.lorlavan.claptofind.bottom_slide_view_controller;

/**
 * A sliding panel at the bottom of the main screen; only named as ViewPagerHandling's field type.
 */
public class BottomSlidingView {
}
