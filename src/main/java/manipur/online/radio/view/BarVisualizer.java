/*
 * Draws live audio as bars for one audio session. setPlayer first releases any earlier Visualizer,
 * then builds and configures a new one. Its capture listener stores each waveform in bytes and
 * asks for a redraw, and onDraw samples bytes evenly into density bars. release frees the native
 * effect but leaves bytes as it is, so the last waveform can still be drawn after release.
 */
package manipur.online.radio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the player's waveform as vertical bars from android.media.audiofx.Visualizer on an audio
 * session. setPlayer attaches it (replacing an earlier session), release frees it.
 */
public class BarVisualizer extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density = 50;
    private Visualizer visualizer;
    private byte[] bytes;

    public BarVisualizer(Context context) {
        this(context, null);
    }

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * The number of bars across the view.
     */
    public void setDensity(float density) {
        // Clamping to at least 1 keeps onDraw from dividing the width by zero bars.
        this.density = Math.max(1, density);
        invalidate();
    }

    public void setPlayer(int audioSessionId) {
        // Each Visualizer holds a native effect, so the previous one is released before it is
        // replaced.
        release();
        visualizer = new Visualizer(audioSessionId);
        // setCaptureSize may only be called while the Visualizer is disabled, so it is switched
        // off before it is configured and switched on again at the end.
        visualizer.setEnabled(false);
        // 512 samples lies within the range (128 to 1024) that devices support.
        visualizer.setCaptureSize(512);
        // The listener asks for half the maximum capture rate (the rate is in millihertz), with
        // waveform capture on and FFT capture off, so only onWaveFormDataCapture delivers data.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                bytes = waveform;
                // postInvalidate, unlike invalidate, may be called from a thread other than the UI
                // thread.
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until the first capture arrives nothing is drawn.
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // The density is truncated, so 50.7 gives 50 bars. On a 500 px wide view each bar slot is
        // 10 px, and the stroke covers 7 px of it.
        int bars = (int) density;
        float barWidth = getWidth() / (float) bars;
        paint.setStrokeWidth(barWidth * 0.7f);
        for (int i = 0; i < bars; i++) {
            // Waveform bytes are unsigned 8-bit samples centred on 128. Masking with 0xff and
            // subtracting 128 gives -128..127. With 512 bytes and 50 bars, bar 49 reads index
            // 49*512/50 = 501.
            int sample = (bytes[i * bytes.length / bars] & 0xff) - 128;
            // A sample of -128 fills the whole height and 0 draws nothing. Bars rise from the
            // bottom edge.
            float height = Math.abs(sample) / 128f * getHeight();
            float x = i * barWidth + barWidth / 2f;
            canvas.drawLine(x, getHeight(), x, getHeight() - height, paint);
        }
    }
}
