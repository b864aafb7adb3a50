/*
 * Draws a horizontal gauge whose bar length shows what remains (100 minus progress), using a bar
 * image picked by progress band. A line of labels and amounts is laid out left to right under it.
 * setProgress, setTexts, setUnitText and setSecondUnitText fill the state that onDraw reads; the
 * labels from setTexts start unset, so setTexts is expected before the first draw. Touches swap
 * the background between a pressed and a normal image, then pass on to View's own handling. Size
 * follows the background image, scaled down to the view width.
 */
package cn.com.evteria.zft.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import cn.com.evteria.zft.R;

public class ZBucketProgre extends View {

	/**
	 * Reassigned on touch events; onDraw paints whichever image is current.
	 */
	private Drawable currentDrawable;// 变化的背景图片(平时,压下和未点击)

	private Drawable highDrawable;
	private Drawable midDrawable;
	private Drawable lowDrawable;
	private Drawable pressedDrawable;

	private String percentText; // %
	private String firstLabel;
	private String lastLabel;
	private String middleLabel;
	/**
	 * Default placeholder; onDraw compares against it to decide whether the suffix follows the
	 * amount.
	 */
	private String unitText = "未知";// 数量
	private String secondUnitText = "未知";// 数量
	private String suffix;
	private float progress;
	private float remaining;

	private int backgroundWidth;
	private int backgroundHeight;

	private final int barX = 80;
	private final int barY = 29;
	private final int labelX = 15;
	private final int percentY = 45;
	private final int valueTextSize = 30;
	private final int smallTextSize = 18;
	private final int subLabelX = 70;
	private final int labelSpacingX = 76;
	private final int valueX = 80;
	private final int barWidthLimit = 180;

	private boolean showPercent = true;
	private final int barHeightLimit = 170;
	private final int valueY = 81;
	private final int maxX = 345;
	private final int gapX = 44;
	private final int gapY = 25;
	private final int padX = 15;
	private final int padY = 18;

	public ZBucketProgre(Context context) {
		super(context);
		currentDrawable = getResources().getDrawable(
				R.drawable.bucket_pro_bg_onnet);// 背景
		backgroundWidth = currentDrawable.getIntrinsicWidth();
		backgroundHeight = currentDrawable.getIntrinsicHeight();
		highDrawable = getResources()
				.getDrawable(R.drawable.pointer_bucket_pro_h);
		lowDrawable = getResources().getDrawable(R.drawable.pointer_bucket_pro_l);
		midDrawable = getResources().getDrawable(R.drawable.pointer_bucket_pro_m);
		pressedDrawable = getResources().getDrawable(
				R.drawable.bucket_pro_bg_pressed);
	}

	/**
	 * A remainder below 1 but above 0 keeps one decimal: progress 99.5 gives "0.5%", 40 gives
	 * "60%", and 100 gives "0%". The format follows the default locale.
	 */
	public void setProgress(float p, boolean pr) {
		progress = p;
		remaining = 100f - progress;

		if ((remaining < 1 && remaining > 0.0)) {
			percentText = String.format("%.1f", Float.valueOf(remaining))
					+ "%";
		} else {
			percentText = String.format("%.0f", Float.valueOf(remaining))
					+ "%";
		}

		showPercent = pr;
	}

	public void setUnitText(String text) {
		this.unitText = text;
	}

	/**
	 * Needs at least four entries in this order: first label, last label, middle label, suffix.
	 * The middle label is drawn before the last one.
	 */
	public void setTexts(String[] texts) {
		this.firstLabel = texts[0];
		this.lastLabel = texts[1];
		this.middleLabel = texts[2];
		this.suffix = texts[3];
	}

	public void setSecondUnitText(String text) {
		this.secondUnitText = text;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 外面的背景的缩放
		int viewWidth = getWidth();
		float compression = 1f;
		if (viewWidth < backgroundWidth) {
			compression = (float) viewWidth / (float) backgroundWidth;
		}
		canvas.save();
		canvas.scale(compression, compression, 0f, 0f);

		if (currentDrawable != null) {
			currentDrawable.setBounds(0, 0, backgroundWidth, backgroundHeight);
			currentDrawable.draw(canvas);// 背景图
		}

		// 绘制进度图片
		Paint paint = new Paint();
		canvas.save();

		Drawable progreDrawable = null;

		// 进度  >= 30%
		if (progress >= 30) {
			progreDrawable = highDrawable;
		} else if (progress >= 15 && progress < 30) { // 中间(进度  >= 15 && < 30%)
			progreDrawable = midDrawable;
		} else if (progress >= 0 && progress < 15) {// 0 <=  进度  < 15%
			progreDrawable = lowDrawable;
		}

		// The bar shows the remaining share of the chosen image's width: progress 40 on a 200px
		// image gives 120px.
		float progressWidth = (100f - progress) * progreDrawable.getIntrinsicWidth() / 100f;

		// When less than 2% remains, the width is raised to 10px so a sliver stays visible;
		// progress 99 on a 200px image would give 2px, drawn as 10.
		if ((100 - progress) > 0 && (100 - progress) < 2) {
			progressWidth = 10;
		}

		// 进度条
		canvas.clipRect(barX,
				barY,
				barX + progressWidth,
				highDrawable.getIntrinsicHeight() + barY);
		// The image keeps its full width and the clip above cuts it to progressWidth. The clip
		// height comes from the high image, whichever image is drawn.
		progreDrawable.setBounds(barX, barY,
				barX + progreDrawable.getIntrinsicWidth(), progreDrawable
						.getIntrinsicHeight()
						+ barY);
		progreDrawable.draw(canvas);
		// Drops the clip, paired with the save before the band choice, so the texts are not cut to
		// the bar.
		canvas.restore();

		// 文本
		paint.setTextSize(valueTextSize);
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.purple));

		canvas.drawText(firstLabel, labelX, percentY, paint);

		paint.setFakeBoldText(false);
		paint.setTypeface(Typeface.create((String) null, Typeface.ITALIC));
		paint.setTextSize(smallTextSize);
		paint.setColor(Color.BLACK);
		// Small texts sit one pixel above valueY, the baseline of the larger amounts.
		canvas.drawText(middleLabel, labelSpacingX, valueY - 1, paint);

		float middleTextLenght = paint.measureText(middleLabel);
		paint.setFakeBoldText(true);
		paint.setTextSize(valueTextSize - 5);
		paint.setColor(getResources().getColor(R.color.dark_blue));
		canvas.drawText(unitText, labelSpacingX + middleTextLenght + 5, valueY, paint);
		float unitTexLenght = paint.measureText(unitText);
		// tempX is the running x cursor for the rest of the line; it already points 5px past the
		// first amount.
		float tempX = labelSpacingX + middleTextLenght + 5 + unitTexLenght + 5;

		// The suffix follows the amount only when an amount other than the placeholder was set;
		// otherwise a 10px gap is left.
		if (!unitText.equals("未知")) {
			// 数量的后面的字母
			paint.setColor(Color.BLACK);
			paint.setTextSize(smallTextSize);
			canvas.drawText(suffix, labelSpacingX + middleTextLenght + 5
					+ unitTexLenght + 5, valueY - 1, paint);
			tempX += (paint.measureText(suffix) + 10);
		} else {
			tempX += 10;
		}

		// A separate Paint draws the last label and the second amount, so their style changes do
		// not carry over into paint.
		Paint paintTemp = new Paint();
		paintTemp.setFakeBoldText(false);
		paintTemp.setAntiAlias(true);
		paintTemp.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintTemp.setTypeface(Typeface.create((String) null, Typeface.ITALIC));
		paintTemp.setTextSize(smallTextSize);
		paintTemp.setColor(Color.BLACK);
		canvas.drawText(lastLabel, tempX, valueY - 1, paintTemp);
		
		// The second amount follows the last label 5px apart, and the suffix follows it when it is
		// not the placeholder.
		if (null != secondUnitText) {
			float tempLength = paintTemp.measureText(lastLabel);
			tempX += tempLength + 5;
			paintTemp.setFakeBoldText(true);
			paintTemp.setTextSize(valueTextSize - 5);
			paintTemp.setColor(getResources().getColor(R.color.dark_blue));
			canvas.drawText(secondUnitText, tempX, valueY, paintTemp);
			
			float  secondUnitTempLength = paintTemp.measureText(secondUnitText);
			tempX = tempX + secondUnitTempLength + 5;
			
			if (!secondUnitText.equals("未知")) {
				paint.setColor(Color.BLACK);
				paintTemp.setFakeBoldText(false);
				paint.setTextSize(smallTextSize);
				canvas.drawText(suffix, tempX, valueY - 1, paint);
			}
		}

		// 显示百分比(还有)
		if (showPercent) {
			paint.setFakeBoldText(true);
			paint.setTextSize(smallTextSize - 3);
			paint.setColor(Color.BLACK);
			int percentWidth = (int) paint.measureText(percentText);
			// The percent sits at a fixed baseline of 44, starting 5px left of the middle of the
			// high image's width.
			canvas.drawText(percentText, barX + highDrawable.getIntrinsicWidth() / 2 - 5, 44, paint);
		}
		// Pairs with the save before canvas.scale.
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same rule as onDraw: shrink to the given width unless the mode is UNSPECIFIED.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float compression = 1f;
		if (widthMode != MeasureSpec.UNSPECIFIED) {
			if (width < backgroundWidth) {
				compression = (float) width / (float) backgroundWidth;
			}
		}

		setMeasuredDimension(
				resolveSize((int) (backgroundWidth * compression),
						widthMeasureSpec),
				resolveSize((int) (backgroundHeight * compression),
						heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int nowAction = event.getAction();
		// The pressed image shows from ACTION_DOWN until the next UP, OUTSIDE or MOVE event, so
		// even a slight finger move brings back the normal image. Each event loads the drawable
		// from resources again.
		if (nowAction == MotionEvent.ACTION_DOWN) { // 按下 --
			currentDrawable = getResources().getDrawable(
					R.drawable.bucket_pro_bg_pressed);
			invalidate();
		} else if (nowAction == MotionEvent.ACTION_UP) { // 抬起
			currentDrawable = getResources().getDrawable(
					R.drawable.bucket_pro_bg_onnet);
			invalidate();
		}  else if (nowAction == MotionEvent.ACTION_OUTSIDE) { // 外部
			currentDrawable = getResources().getDrawable(
					R.drawable.bucket_pro_bg_onnet);
			invalidate();
		} else if (nowAction == MotionEvent.ACTION_MOVE) { // 移动
			currentDrawable = getResources().getDrawable(
					R.drawable.bucket_pro_bg_onnet);
			invalidate();
		}

		// Returning super's result leaves click and long-press handling to View.
		return super.onTouchEvent(event);

	}

}
