/*
 * Renders a text label, or any view set as content, on a coloured bubble into a bitmap. The
 * constructor inflates a layout whose first child is a RotationLayout holding the text view, and
 * applies style 1, a white bubble with dark text. Style and background calls change the
 * container's background and padding. render then measures the container at its natural size,
 * draws it into a new bitmap and rotates it for the orientation.
 */
package lt.evtelin.www.trackingltclient.mapsUtils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lt.evtelin.www.trackingltclient.R;

/**
 * A helper class for rendering text bubbles.
 *
 */
public class TextBubble {
    private final Context context;
    private RotationLayout rotationLayout;
    private BubbleDrawable background;
    private ViewGroup container;
    private View contentView;
    private TextView textView;
    private int orientation;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    /**
     * @param context context
     */
    public TextBubble(Context context) {
        this.context = context;
        background = new BubbleDrawable(context.getResources());
        // Inflated with no parent, so it is sized only by the measure and layout calls in render.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.amu_text_bubble, null);
        rotationLayout = (RotationLayout) container.getChildAt(0);
        textView = (TextView) rotationLayout.findViewById(R.id.amu_text);
        contentView = textView;
        setStyle(1);
    }

    /**
     * Renders the text bubble into a bitmap.
     */
    public Bitmap renderText(CharSequence text) {
        // textView is null after setContent with a view lacking the text id; the text is then
        // ignored and the current content is rendered.
        if (textView != null) {
            textView.setText(text);
        }
        return render();
    }

    /**
     * Renders the text bubble into a bitmap.
     */
    public Bitmap render() {
        // Estimate unscaled rendered size.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the container take its natural size with no limit.
        container.measure(measureSpec, measureSpec);
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();
        container.layout(0, 0, width, height);

        // Quarter turns swap the bitmap's width and height
        if (orientation == 1 || orientation == 3) {
            width = container.getMeasuredHeight();
            height = container.getMeasuredWidth();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Starts from fully transparent pixels so areas outside the bubble stay clear.
        bitmap.eraseColor(0);
        Canvas bitmapCanvas = new Canvas(bitmap);
        switch (orientation) {
            case 0:
                break;
            // Orientation 1 turns the content 90 degrees clockwise: with a 200x80 container the
            // bitmap is 80x200, and after the shift by 80 the point (0,0) lands at (80,0) and
            // (200,80) at (0,200).
            case 1:
                bitmapCanvas.translate(width, 0);
                bitmapCanvas.rotate(90);
                break;
            case 2:
                bitmapCanvas.rotate(180, width / 2, height / 2);
                break;
            // The 270 degree turn used for orientation 3 shifts down by the bitmap height so the
            // rotated content lands inside it.
            default:
                bitmapCanvas.translate(0, height);
                bitmapCanvas.rotate(270);
                break;
        }
        container.draw(bitmapCanvas);
        return bitmap;
    }

    /** Set the bubble's content to the given view. */
    public void setContent(View contentView) {
        rotationLayout.removeAllViews();
        rotationLayout.addView(contentView);

        this.contentView = contentView;
        // The text view is looked up again in the new content; without one, text calls on this
        // bubble do nothing.
        View text = rotationLayout.findViewById(R.id.amu_text);
        if (text instanceof TextView) {
            textView = (TextView) text;
        } else {
            textView = null;
        }
    }

    /**
     * Sets the text appearance of the bubble's text.
     */
    public void setTextAppearance(Context context, int textAppearance) {
        if (textView != null) {
            textView.setTextAppearance(context, textAppearance);
        }
    }

    /**
     * Sets the text appearance of the bubble's text.
     */
    public void setTextStyle(int textStyle) {
        setTextAppearance(context, textStyle);
    }

    /**
     * Sets the background color and text appearance for the given style.
     */
    public void setStyle(int style) {
        setBackgroundColor(colorForStyle(style));
        setTextAppearance(context, textAppearanceForStyle(style));
    }

    /**
     * Sets the background color of the bubble.
     */
    public void setBackgroundColor(int color) {
        background.setColor(color);
        // Reapplied so the container's padding is recomputed from the drawable.
        setBackground(background);
    }

    /**
     * Sets the background drawable of the bubble.
     */
    public void setBackground(Drawable drawable) {
        container.setBackgroundDrawable(drawable);
        if (drawable != null) {
            // The drawable's padding becomes the container's padding, keeping the content inside
            // the bubble shape.
            Rect padding = new Rect();
            drawable.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    // Styles 3 to 7 have colored backgrounds, any other style is white
    private static int colorForStyle(int style) {
        switch (style) {
            case 3:
                return 0xffcc0000;
            case 4:
                return 0xff0099cc;
            case 5:
                return 0xff669900;
            case 6:
                return 0xff9933cc;
            case 7:
                return 0xffff8800;
            default:
                return Color.WHITE;
        }
    }

    /**
     * Pairs with colorForStyle: the coloured styles get light text, white gets dark text.
     */
    private static int textAppearanceForStyle(int style) {
        switch (style) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return R.style.amu_Bubble_TextAppearance_Light;
            default:
                return R.style.amu_Bubble_TextAppearance_Dark;
        }
    }

}
