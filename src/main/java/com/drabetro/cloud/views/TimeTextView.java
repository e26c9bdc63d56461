/*
 * Shows a countdown of hours, minutes and seconds that drops by one second every second. setTimes
 * loads the remaining time, start schedules tickTask on a Timer, and each tick is posted to the
 * handler so tick() and the text updates run on the thread that created the view. Detaching from
 * the window cancels the timer, and attaching again reschedules ticking if the countdown was
 * running.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTextView extends LinearLayout {

    TextView hoursView;
    TextView minutesView;
    TextView secondsView;

    private boolean running = false;
    Timer timer = new Timer();
    private long hours;
    private long minutes;
    private long seconds;

    public TimeTextView(Context context) {
        super(context);
        initView(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRun(boolean run) {
        this.running = run;
    }

    /**
     * Splits milliseconds into parts: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds. Zero or
     * negative input gives all zeros.
     */
    public void setTimes(long mesc) {
        if (mesc > 0) {
            hours = mesc / (1000 * 60 * 60);
            minutes = (mesc % (1000 * 60 * 60)) / (1000 * 60);
            seconds = (mesc - (hours * 3600 * 1000) - (minutes * 1000 * 60)) / 1000;
        } else {
            hours = 0;
            minutes = 0;
            seconds = 0;
        }
    }

    TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler's thread, so the counters and text views are only
                    // changed there.
                    running = true;
                    tick();
                    // Values under 10 get a leading zero, so 5 shows as 05.
                    hoursView.setText(hours < 10 ? "0" + hours : hours + "");
                    secondsView.setText(seconds < 10 ? "0" + seconds : seconds + "");
                    minutesView.setText(minutes < 10 ? "0" + minutes : minutes + "");
                }
            });
        }
    };

    /**
     * Borrows from minutes and hours when seconds go below 0. Once everything runs out, the values
     * stay at 0:00:00.
     */
    private void tick() {
        --seconds;
        if (seconds < 0) {
            --minutes;
            seconds = 59;

            if (minutes < 0) {
                minutes = 59;
                --hours;
                if (hours < 0) {
                    hours = 0;
                    minutes = 0;
                    seconds = 0;
                }
            }
        }
    }

    public void start() {
        // Only the first call schedules; once running is true, later calls do nothing.
        if (!isRunning()) {
            setRun(true);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(tickTask, 1000, 1000);
        }
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.timetextview_ll, null);
        hoursView = (TextView) view.findViewById(R.id.tv_hours);
        minutesView = (TextView) view.findViewById(R.id.tv_minutes);
        secondsView = (TextView) view.findViewById(R.id.tv_seconds);
        addView(view);
    }

    /**
     * Created during construction, so it posts to the looper of the thread that built the view.
     */
    private Handler handler = new Handler() {};

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts if the timer was cancelled by a detach while the countdown was running. A
        // new TimerTask wraps tickTask for the new Timer.
        if (isRunning() && timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickTask.run();
                }
            }, 1000, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
