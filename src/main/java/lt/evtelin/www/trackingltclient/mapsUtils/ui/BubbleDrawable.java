/*
 * Paints a bubble tinted with one colour: the mask image sets the shape, the colour fills only
 * that shape, and a shadow image is drawn on top. Bounds set on this drawable are passed to both
 * images, and the mask's padding is reported as its own.
 */
package lt.evtelin.www.trackingltclient.mapsUtils.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import lt.evtelin.www.trackingltclient.R;

/**
 * A drawable that draws a bubble.
 */
public class BubbleDrawable extends Drawable {
  private final Drawable shadow;
  private final Drawable mask;
  private int color = Color.WHITE;

  /**
   * Creates the bubble drawable.
   */
  public BubbleDrawable(Resources res) {
    mask = res.getDrawable(R.drawable.amu_bubble_mask);
    shadow = res.getDrawable(R.drawable.amu_bubble_shadow);
  }

  public void setColor(int color) {
    this.color = color;
  }

  @Override
  public void draw(Canvas canvas) {
    mask.draw(canvas);
    // SRC_IN keeps the colour only where the canvas already has alpha, so the tint takes the shape
    // of the mask.
    canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
    shadow.draw(canvas);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  /**
   * Alpha and colour filters are not supported; callers get an exception.
   */
  @Override
  public void setAlpha(int alpha) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    mask.setBounds(left, top, right, bottom);
    shadow.setBounds(left, top, right, bottom);
  }

  @Override
  public void setBounds(Rect bounds) {
    mask.setBounds(bounds);
    shadow.setBounds(bounds);
  }

  @Override
  public boolean getPadding(Rect padding) {
    return mask.getPadding(padding);
  }
}
