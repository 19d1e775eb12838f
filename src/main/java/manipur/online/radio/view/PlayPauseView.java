/*
 * Draws the mini player's play/pause icon straight onto the canvas rather than from drawables.
 * change records the state and redraws only when the state differs, and onDraw centres a square
 * half the view's shorter side, drawing a triangle or two bars inside it. The colour is picked
 * once, in the constructor, from the dark-mode setting.
 */
package manipur.online.radio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import manipur.online.radio.R;
import manipur.online.radio.Utils.OnlineRadioUtil;

/**
 * The mini player's button: draws a play triangle while paused and two bars while playing.
 */
public class PlayPauseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Starts paused, so a new view shows the play triangle until change(false) is called.
     */
    private boolean isPause = true;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dark mode is read only here. Switching theme later does not recolour an existing view.
        paint.setColor(ContextCompat.getColor(context, OnlineRadioUtil.isDarkMode() ? R.color.core_tint_dark : R.color.core_tint_light));
    }

    /**
     * true shows the play triangle (paused), false the pause bars (playing).
     */
    public void change(boolean isPause) {
        // Skipping equal states avoids redrawing on every player update.
        if (this.isPause != isPause) {
            this.isPause = isPause;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icon is a square half the shorter side, centred in the view. On a 200x100 view: size
        // 50, left 75, top 25.
        float size = Math.min(getWidth(), getHeight()) * 0.5f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        if (isPause) {
            path.reset();
            path.moveTo(left, top);
            // The triangle's tip sits at the right edge, halfway down the square.
            path.lineTo(left + size, top + size / 2f);
            path.lineTo(left, top + size);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // Each bar is a third of the square wide, leaving a third as the gap between them.
            float bar = size / 3f;
            canvas.drawRect(left, top, left + bar, top + size, paint);
            canvas.drawRect(left + size - bar, top, left + size, top + size, paint);
        }
    }
}
