/*
 * Scales layout sizes designed for an 800x480 reference screen to the real screen. The
 * two-argument constructor stores the real size in static fields. It derives per-axis ratios
 * rounded to two decimals, plus a text ratio that is the smaller of the two. The static setters
 * then multiply design values by those ratios. Because all state is static, that constructor must
 * run before any setter, or every ratio is 0 and views shrink to zero size.
 */
package com.eltelin.core;

import android.view.View;
import android.view.ViewGroup;

import com.eltelin.logging.LogUtil;

import java.math.BigDecimal;

public class ScreenInfo {
	
	
	private static final float referenceWidth = 800.0F;
	private static final float referenceHeight = 480.0F;

    public static int screenWidth;
    public static int screenHeight;

	public static float ratioWidth;
	public static float ratioHeight;
	public static float ratioText;

	/**
	 * Example: 1024x600 gives ratioWidth 1.28 and ratioHeight 1.25, so ratioText is 1.25 and text
	 * scales by the tighter axis.
	 */
	public ScreenInfo(int screenWidth, int screenHeight) {
		ScreenInfo.screenWidth = screenWidth;
		ScreenInfo.screenHeight = screenHeight;
		ScreenInfo.ratioWidth = screenWidth / referenceWidth;
		// Rounds half up to two places: 854/800 = 1.0675 becomes 1.07 because the third decimal is
		// 7.
		ScreenInfo.ratioWidth = (new BigDecimal(ratioWidth)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		ScreenInfo.ratioHeight = screenHeight / referenceHeight;
		ScreenInfo.ratioHeight = (new BigDecimal(ratioHeight)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		ScreenInfo.ratioText = ScreenInfo.ratioWidth < ScreenInfo.ratioHeight ? ScreenInfo.ratioWidth
				: ScreenInfo.ratioHeight;

	}

	/**
	 * Only logs the stored size; it changes none of the static fields.
	 */
	public ScreenInfo() {
		LogUtil.info("ScreenInfo", "screenWidth: " + ScreenInfo.screenWidth + "  screenHeight: " + ScreenInfo.screenHeight);
	}
	
    public static void logInfo() {
        LogUtil.info("ScreenInfo", "screenWidth: " + ScreenInfo.screenWidth + "  screenHeight: " + ScreenInfo.screenHeight);
        LogUtil.info("ScreenInfo", "referenceWidth: " + referenceWidth + "  referenceHeight: " + referenceHeight);
        LogUtil.info("ScreenInfo", "ratioWidth: " + ratioWidth + "  ratioHeight: " + ratioHeight
                + " ratioText:" + ScreenInfo.ratioText);
    }

	public static void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// A zero design value leaves that dimension of the existing layout params untouched, so
		// callers can scale one axis only; the view must already have layout params.
		if (width != 0) {
			layoutParams.width = (int) (width * ratioWidth);
		}
		if (height != 0) {
			layoutParams.height = (int) (height * ratioHeight);
		}
		view.setLayoutParams(layoutParams);
	}
	

	public static void setViewMargin(View view, int top, int bottom, int left, int right){
		// The cast needs the view's layout params to be MarginLayoutParams; vertical margins scale
		// by ratioHeight and horizontal ones by ratioWidth.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		layoutParams.topMargin = (int) (top * ratioHeight);
		layoutParams.bottomMargin = (int) (bottom * ratioHeight);
		layoutParams.leftMargin = (int) (left * ratioWidth);
		layoutParams.rightMargin = (int) (right * ratioWidth);		
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * Padding is set on the view itself, so unlike the other setters this one needs no layout
	 * params.
	 */
	public static void setViewPadding(View view, int top, int bottom, int left, int right){
		int actualTop = (int) (top * ratioHeight);
		int actualBottom = (int) (bottom * ratioHeight);
		int actualLeft = (int) (left * ratioWidth);
		int actualRight = (int) (right * ratioWidth);
		view.setPadding(actualLeft, actualTop, actualRight, actualBottom);
	}
}
