/*
 * Every on-screen position comes from xOf, which places a time relative to centerMicros at a scale
 * of one hour per view width. setTimeline supplies the records and the date label, and seekTo
 * moves the centre from outside. A drag moves the centre and reports each step through
 * onValueChanged. Release or cancel reports onVideoStart or onNoneVideo, depending on isInRecord
 * at the new centre. onDraw paints the record spans as bars, ticks every ten minutes, the date,
 * and a red centre line.
 */
package cn.garvotor.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The records timeline: a horizontal time scale for one date with the recorded spans drawn on it
 * and the current time at its centre. Dragging moves the time; releasing it reports whether there
 * is a record there.
 */
public class Sp2pPlaybackView extends View {
    /**
     * The time that the view's width shows.
     */
    private static final long WIDTH_MICROS = 3600L * 1000000L;
    /**
     * Ten minutes, so the one-hour width holds six ticks.
     */
    private static final long TICK_MICROS = 600L * 1000000L;
    private static final long DAY_MICROS = 24L * 3600L * 1000000L;

    /**
     * setTimeline stores the caller's list itself, so isInRecord and onDraw read that same list.
     */
    public List<TimelineEntry> timeline = new LinkedList<TimelineEntry>();
    public String date;
    /**
     * Microseconds since the epoch, starting at the time the view is made; with 12:00:00 at the
     * centre, the view spans 11:30 to 12:30.
     */
    public long centerMicros = System.currentTimeMillis() * 1000L;
    public PlaybackCallback listener;
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public final SimpleDateFormat tickFormat = new SimpleDateFormat("HH:mm");
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The x of the previous touch event, so each move applies only the distance since then.
     */
    public float lastX;

    public Sp2pPlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Shows records on the scale of date (yyyy-MM-dd); the centre moves to that day's start unless
     * it already lies in that day.
     */
    public void setTimeline(List<TimelineEntry> records, String date) {
        this.timeline = records;
        this.date = date;
        try {
            // Parsed as midnight in the default time zone, then milliseconds times 1000 gives
            // microseconds.
            long dayStart = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() * 1000L;
            // The day is half-open: a centre on its last microsecond stays, and the next midnight
            // moves to dayStart.
            if (centerMicros < dayStart || centerMicros >= dayStart + DAY_MICROS) {
                centerMicros = dayStart;
            }
        } catch (ParseException e) {
            // On a bad date the records and date are still stored and the centre stays where it
            // was.
            Log.e("Sp2pPlaybackView", "setTimeline: date " + date);
        }
    }

    public void seekTo(long micros) {
        centerMicros = micros;
        // Only a redraw follows; no listener call is made for an outside seek.
        invalidate();
    }

    public void setOnPlaybackViewListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    public boolean isInRecord(long micros) {
        for (TimelineEntry entry : timeline) {
            // Both ends are inclusive, so a time exactly at a record's end counts as in it.
            if (micros >= entry.startMicros && micros <= entry.endMicros) {
                return true;
            }
        }
        return false;
    }

    private float microsPerPixel() {
        // At width 720, 3,600,000,000 / 720 gives 5,000,000 µs, so one pixel is five seconds. The
        // max keeps a zero width before layout from dividing by zero.
        return (float) WIDTH_MICROS / Math.max(getWidth(), 1);
    }

    private float xOf(long micros) {
        // At width 720, a time 30 minutes past the centre lands at 360 + 1,800,000,000 / 5,000,000
        // = 720, the right edge.
        return getWidth() / 2f + (micros - centerMicros) / microsPerPixel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Returning true claims the gesture, so the MOVE and UP events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag to the right moves the centre earlier, so the scale follows the finger.
                // At five seconds a pixel, 10 px right gives 50 s earlier.
                centerMicros -= (long) ((event.getX() - lastX) * microsPerPixel());
                lastX = event.getX();
                invalidate();
                if (listener != null) {
                    // Divided by 1000 because Date takes milliseconds.
                    listener.onValueChanged(timeFormat.format(new Date(centerMicros / 1000L)), centerMicros);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is reported the same way as a release.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    String time = timeFormat.format(new Date(centerMicros / 1000L));
                    if (isInRecord(centerMicros)) {
                        listener.onVideoStart(time, centerMicros);
                    } else {
                        listener.onNoneVideo(time, centerMicros);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        // The background is filled first, so everything later is drawn over it.
        canvas.drawColor(Color.rgb(0x26, 0x32, 0x38));
        paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        for (TimelineEntry entry : timeline) {
            // Each record becomes a bar from a third of the height down to the bottom.
            canvas.drawRect(xOf(entry.startMicros), height / 3f, xOf(entry.endMicros), height, paint);
        }
        paint.setColor(Color.WHITE);
        // Half the width in microseconds, which is 30 minutes at any width because microsPerPixel
        // scales with it.
        long half = (long) (getWidth() / 2f * microsPerPixel());
        // The first tick is the start time rounded down to a multiple of ten minutes, so ticks sit
        // on fixed marks as the centre moves.
        for (long t = (centerMicros - half) / TICK_MICROS * TICK_MICROS; t <= centerMicros + half; t += TICK_MICROS) {
            // Every sixth tick is a whole multiple of an hour since the epoch; it is drawn a third
            // of the height tall and labelled, and the others a sixth.
            boolean hour = t % (6 * TICK_MICROS) == 0;
            float x = xOf(t);
            canvas.drawLine(x, height - (hour ? height / 3f : height / 6f), x, height, paint);
            if (hour) {
                canvas.drawText(tickFormat.format(new Date(t / 1000L)), x + 4, height / 2f, paint);
            }
        }
        if (date != null) {
            // The baseline at the text size keeps the date inside the top edge.
            canvas.drawText(date, 4, paint.getTextSize(), paint);
        }
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        // Drawn last, so the centre line stays on top of the bars and ticks.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, paint);
    }

    /**
     * What the timeline reports: the time as text and in microseconds.
     */
    public interface PlaybackCallback {
        /**
         * Called on release when the centre lies in a record.
         */
        void onVideoStart(String time, long timeInMicros);

        /**
         * Called on release when the centre lies in no record.
         */
        void onNoneVideo(String time, long timeInMicros);

        /**
         * Called on every drag step, with the new centre.
         */
        void onValueChanged(String time, long timeInMicros);
    }

    /**
     * One recorded span, in microseconds.
     */
    public static class TimelineEntry {
        public final long startMicros;
        public final long endMicros;
        public final long unit;
        public final byte type;

        public TimelineEntry(long startMicros, long endMicros, long unit, byte type) {
            this.startMicros = startMicros;
            this.endMicros = endMicros;
            this.unit = unit;
            this.type = type;
        }
    }
}
