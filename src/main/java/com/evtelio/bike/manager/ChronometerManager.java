/*
 * Drives an Android Chronometer as a start, pause and stop timer, showing elapsed time as HH:mm:ss
 * and handing each tick to a listener as both hours and milliseconds. recordingTime carries the
 * elapsed milliseconds across pauses: start sets the chronometer base to now minus that value, so
 * counting resumes where it left off, and stop only flags that the next start must begin from
 * zero.
 */
package com.evtelio.bike.manager;

import android.os.SystemClock;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ChronometerManager {
    private Chronometer mChronometer;
    private long recordingTime = 0;
    private OnTimerTickListener mListener;
    private boolean isStoped;
    private boolean isPause;
    private boolean isRunning;

    public interface OnTimerTickListener {
        void onChronometerTick(double hourTime, long time);
    }

    public ChronometerManager(Chronometer c,
                              OnTimerTickListener listener) {
        mListener = listener;
        mChronometer = c;

        // Formatting a millisecond count in GMT turns it into a clock reading, e.g. 3,723,000 ms
        // shows as 01:02:03.
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        mChronometer.setText(formatter.format(0));
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                recordingTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                chronometer.setText(formatter.format(recordingTime));
                // Called on every tick, so the listener must not be null.
                mListener.onChronometerTick(getHourTime(), recordingTime);
            }
        });
    }

    /**
     * Takes effect on the next start, whose base is computed from this value, unless a stop is
     * pending, in which case start resets it to zero.
     */
    public void setTime(long millonSecond) {
        this.recordingTime = millonSecond;
    }

    public void start() {
        if (isStoped) {
            // Only the first start after a stop begins from zero
            recordingTime = 0;
            isStoped = false;
        }
        isPause = false;
        isRunning = true;
        mChronometer.setBase(SystemClock.elapsedRealtime() - recordingTime);
        mChronometer.start();
    }

    public void pause() {
        isPause = true;
        isRunning = false;
        mChronometer.stop();
        // Captures the elapsed time so the next start resumes from it.
        recordingTime = SystemClock.elapsedRealtime() - mChronometer.getBase();
    }

    public void stop() {
        isStoped = true;
        isPause = false;
        isRunning = false;
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.setText("00:00:00");
    }

    public boolean isPause() {
        return isPause;
    }

    public long getRecordingTime() {
        // A hidden Chronometer does not tick, so while running the time comes from its base
        return isRunning ? SystemClock.elapsedRealtime() - mChronometer.getBase() : recordingTime;
    }

    public double getHourTime() {
        // Converts milliseconds to hours, e.g. 5,400,000 ms gives 1.5.
        return getRecordingTime() / 3600000.0;
    }
}
