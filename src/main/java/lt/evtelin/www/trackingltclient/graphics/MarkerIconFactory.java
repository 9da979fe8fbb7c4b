/*
 * Draws a tracker's map marker bitmap: a symbol square on top, chosen by whether a speed is given,
 * and the plate on a rounded label below it. Sizes are given in dp and scaled by the screen
 * density. The bitmap is as wide as the wider of the symbol and the label.
 */
package lt.evtelin.www.trackingltclient.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;

/**
 * Draws tracker marker icons: a green arrow turned along the bearing for a moving tracker, a blue
 * "P" disc for a parked one (no speed), with the plate on a label below.
 */
public class MarkerIconFactory {

    private final float density;

    public MarkerIconFactory(Context context) {
        // Pixels per dp, used to scale every size below.
        density = context.getResources().getDisplayMetrics().density;
    }

    public BitmapDescriptor createIcon(String plate, String speed, int bearing) {
        boolean moving = speed != null && !speed.isEmpty();
        float symbol = 32 * density;
        float pad = 4 * density;
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(12 * density);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
        String label = plate == null ? "" : plate;
        float labelWidth = text.measureText(label) + 2 * pad;
        float labelHeight = text.getFontSpacing() + pad;
        // With density 2 the symbol is 64 px wide; a label measuring 80 px plus 16 px of padding
        // gives a width of 96, so here the label, not the symbol, sets the width.
        int width = (int) Math.ceil(Math.max(symbol, labelWidth));
        int height = (int) Math.ceil(symbol + labelHeight);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        float cx = width / 2f;
        float cy = symbol / 2f;
        if (moving) {
            fill.setColor(0xff2e9e3e);
            // Only the arrow is rotated, and restore undoes the rotation so the label below stays
            // level. The arrow points up before rotation, so a bearing of 90 turns it to face
            // right.
            canvas.save();
            canvas.rotate(bearing, cx, cy);
            Path arrow = new Path();
            arrow.moveTo(cx, 0);
            arrow.lineTo(cx + symbol * 0.4f, symbol);
            arrow.lineTo(cx, symbol * 0.75f);
            arrow.lineTo(cx - symbol * 0.4f, symbol);
            arrow.close();
            canvas.drawPath(arrow, fill);
            canvas.restore();
        } else {
            fill.setColor(0xff1f6fc5);
            canvas.drawCircle(cx, cy, symbol / 2, fill);
            Paint letter = new Paint(text);
            letter.setColor(Color.WHITE);
            letter.setFakeBoldText(true);
            // Shifts the baseline by half of ascent plus descent so the letter sits centred
            // vertically on the disc.
            canvas.drawText("P", cx, cy - (letter.ascent() + letter.descent()) / 2, letter);
        }
        fill.setColor(0xeeffffff);
        canvas.drawRoundRect(new RectF((width - labelWidth) / 2, symbol,
                (width + labelWidth) / 2, height), pad, pad, fill);
        // ascent is negative, so subtracting it puts the top of the text half a pad below the
        // symbol.
        canvas.drawText(label, cx, symbol + pad / 2 - text.ascent(), text);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
