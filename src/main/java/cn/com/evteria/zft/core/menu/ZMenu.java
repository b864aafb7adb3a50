/*
 * Draws one tab icon that switches between a normal and a highlighted drawable, and reports each
 * finished touch to its listener. The highlighted drawable is shown while the tab is active or
 * pressed. onMeasure and onDraw both shrink the icon in proportion when the available width is
 * less than the normal drawable's intrinsic width, and never enlarge it. ZMenuBar creates these
 * tabs and calls setActive to choose which one is highlighted.
 */
package cn.com.evteria.zft.core.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZMenu extends ImageView {
  public interface OnMenuSelectListener {
    public void onSelected();
  }

  private OnMenuSelectListener listener;
  private boolean selected = false;
  private Context context;

  private Drawable normalDrawable;
  private Drawable selectedDrawable;

  private int drawableWidth;
  private int drawableHeight;

  public ZMenu(Context context, int normal, int selected) {
    super(context);
    this.context = context;
    normalDrawable = getResources().getDrawable(normal);
    selectedDrawable = getResources().getDrawable(selected);

    // Both drawables are drawn into bounds taken from the normal drawable's intrinsic size, so the
    // selected image is fitted to those same bounds.
    drawableWidth = normalDrawable.getIntrinsicWidth();
    drawableHeight = normalDrawable.getIntrinsicHeight();
  }

  public void setOnMenuSelectListener(OnMenuSelectListener listener) {
    this.listener = listener;
  }

  public void setActive(boolean state) {
    selected = state;
    invalidate();
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float zoom = 1;

    int viewWidth = getWidth();

    // Example: a view 60 px wide with an 80 px drawable gives a zoom of 0.75. A wider view keeps a
    // zoom of 1.
    if (viewWidth < drawableWidth) {
      zoom = (float) viewWidth / (float) drawableWidth;
    }

    canvas.save();
    canvas.scale(zoom, zoom, 0, 0);

    if (selected) {
      selectedDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
      selectedDrawable.draw(canvas);
    } else {
      if (isPressed()) {
        selectedDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        selectedDrawable.draw(canvas);
      } else {
        normalDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        normalDrawable.draw(canvas);
      }
    }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int mode = View.MeasureSpec.getMode(widthMeasureSpec);
    int size = View.MeasureSpec.getSize(widthMeasureSpec);

    float zoom = 1;

    // Mode 0 is UNSPECIFIED, where size sets no limit, so the full intrinsic size is requested.
    if (mode != 0) {

      if (size < drawableWidth) {
        zoom = (float) size / (float) drawableWidth;
      }
    }

    int width = (int) (drawableWidth * zoom);
    int height = (int) (drawableHeight * zoom);

    setMeasuredDimension(resolveSize(width, widthMeasureSpec),
        resolveSize(height, heightMeasureSpec));
  }

  public boolean onTouchEvent(MotionEvent event) {

    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      setPressed(true);
      invalidate();
    } else if (action == MotionEvent.ACTION_CANCEL) {
      setPressed(false);
      invalidate();
    } else if (action == MotionEvent.ACTION_UP) {
      setPressed(false);
      invalidate();

      // This fires on every ACTION_UP, wherever the finger lifts, so a listener must have been set
      // before the first touch.
      listener.onSelected();
    }

    return true;
  }

}
