/*
 * Draws a bucket gauge from drawables and text at fixed pixel offsets, all scaled by one factor so
 * the whole background fits the view width. onMeasure and onDraw work out that factor the same
 * way, so the measured size matches what is painted. The fill image is clipped from the top by
 * progress. The bucket image, the title, subtitle, value, label and unit, and an optional centered
 * highlight are then painted over it.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.evteria.zft.R;

public class ZBucket extends View {
	private Drawable background;
	private Drawable fillDrawable;
	private Drawable iconDrawableB;
	private Drawable iconDrawableC;
	private Drawable bottomDrawable;
	private String title = "";
	private String subtitle = "";
	private String label = "";
	private String value = "";
	private String unit = "";
	private String highlight = "";
	private int backgroundWidth;
	private int backgroundHeight;

	/**
	 * Offsets and text sizes are in the background drawable's own pixel space; canvas.scale in
	 * onDraw shrinks them along with the images.
	 */
	private final int fillX = 151;
	private final int fillY = 14;
	private final int labelX = 15;
	private final int labelY = 32;
	private final int labelTextSize = 25;
	private final int spacerHeight = 14;
	private final int subLabelX = 70;

	private float progress;
	private final int rowY = 110;
	private final int unitX = 104;

	private final int bottomY = 150;
	private final int highlightY = 160;
	private final int highlightTextSize = 40;
	private final int bigTextSize = 22;
	private final int smallTextSize = 20;

	private boolean showHighlight = true;

	public ZBucket(Context context) {
		super(context);

		background = getResources().
				getDrawable(R.drawable.bucket_bg_onnet);
		backgroundWidth = background.getIntrinsicWidth();
		backgroundHeight = background.getIntrinsicHeight();
		fillDrawable = getResources().
				getDrawable(R.drawable.bucket_fill);
		iconDrawableB = getResources().
				getDrawable(R.drawable.bucket_icon_b);
		iconDrawableC = getResources().
				getDrawable(R.drawable.bucket_icon_c);
		bottomDrawable = getResources().
				getDrawable(R.drawable.bucket_bottom);

		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bucket_selector));
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewWidth = getWidth();
		float compression = 1f;
		// Only shrinks: a view 300px wide with a 400px background gives 0.75, while a wider view
		// keeps 1.
		if (viewWidth < backgroundWidth)
			compression = (float) viewWidth / (float) backgroundWidth;
		canvas.save();

		canvas.scale(compression, compression, 0f, 0f);

		if (background != null) {
			background.setBounds(0, 0, backgroundWidth, backgroundHeight);
			background.draw(canvas);
		}

		// 绘制进度图片
		Paint paint = new Paint();
		canvas.save();
		// The clip top is fillY plus the unfilled share of the bottom image's height. With
		// progress 40 and a 120px bottom image, top = 0.6 * 120 + 14 = 86, so only the lower part
		// of the fill shows; progress 0 shows none of it and 100 shows all.
		canvas.clipRect(fillX,
				(100 - progress) * bottomDrawable.getIntrinsicHeight() / 100f
						+ fillY, fillX + fillDrawable.getIntrinsicWidth(),
				fillDrawable.getIntrinsicHeight() + fillY);
		fillDrawable.setBounds(fillX, fillY, fillX
				+ fillDrawable.getIntrinsicWidth(), fillDrawable
				.getIntrinsicHeight()
				+ fillY);
		fillDrawable.draw(canvas);
		// Restoring drops the clip so the bottom image is drawn whole over the fill.
		canvas.restore();

		canvas.save();
		bottomDrawable.setBounds(fillX, fillY, fillX
				+ bottomDrawable.getIntrinsicWidth(), bottomDrawable
				.getIntrinsicHeight()
				+ fillY);
		bottomDrawable.draw(canvas);
		canvas.restore();

		// 标题
		paint.setTextSize(labelTextSize);
		paint.setAntiAlias(true);
		// setFlags replaces every flag with anti-alias alone, so fake bold has to be set after it.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFakeBoldText(true);
		paint.setColor(getResources().getColor(R.color.purple));

		canvas.drawText(title, labelX, labelY, paint);

		paint.setTextSize(14);
		canvas.drawText(subtitle, subLabelX, labelY, paint);

		paint.setTextSize(highlightTextSize);
		paint.setColor(getResources().getColor(R.color.dark_blue));
		canvas.drawText(value, labelX, bottomY, paint);

		paint.setFakeBoldText(false);
		paint.setTypeface(Typeface
				.create((String) null, Typeface.ITALIC));
		paint.setTextSize(smallTextSize);
		paint.setColor(Color.BLACK);
		canvas.drawText(label, labelX, rowY, paint);

		paint.setTextSize(smallTextSize - 6);
		canvas.drawText(unit, unitX, rowY, paint);

		if (showHighlight) {
			paint.setFakeBoldText(true);
			paint.setTextSize(smallTextSize + 2);
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(1, 0, 1, getResources().getColor(
					R.color.purple));
			// Centers the highlight over the bottom image: a 100px image and 40px of text give x =
			// 151 + 30 = 181.
			int highlightWidth = (int) paint.measureText(highlight);
			canvas.drawText(highlight,
					fillX
							+ (bottomDrawable.getIntrinsicWidth() - highlightWidth)
							/ 2, highlightY, paint);
		}
		// Pairs with the save before canvas.scale and undoes the scale.
		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float compression = 1f;
		// An UNSPECIFIED width puts no limit on the size, so the bucket is measured at full size.
		if (widthMode != MeasureSpec.UNSPECIFIED) {
			if (width < backgroundWidth) {
				compression = (float) width / (float) backgroundWidth;
			}
		}

		// resolveSize keeps the wanted size under AT_MOST when it fits and takes the given size
		// under EXACTLY. A 400x200 background under AT_MOST 300 gives 300x150.
		setMeasuredDimension(
				resolveSize((int) (backgroundWidth * compression),
						widthMeasureSpec),
				resolveSize((int) (backgroundHeight * compression),
						heightMeasureSpec));
	}

}
