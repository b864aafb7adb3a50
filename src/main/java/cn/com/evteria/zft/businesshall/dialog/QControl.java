/*
 * Abstract View base that keeps the Context it was built with and a selected flag for subclasses,
 * plus four shared LinearLayout parameter objects.
 */
package cn.com.evteria.zft.businesshall.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class QControl extends View {

    /**
     * Fills the parent in both width and height. These static instances are shared by every view
     * that uses them, so changing a field on one changes it for all.
     */
    public static final LinearLayout.LayoutParams matchWidthWrapHeightParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    /**
     * Full parent width, with height wrapped to content.
     */
    public static final LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public static final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Weight 1 lets views using it share a LinearLayout's leftover space.
     */
    public static final LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

    protected Context context;
    protected boolean selected;

    public QControl(Context context) {
        super(context);
        this.context = context;
    }

    public QControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
