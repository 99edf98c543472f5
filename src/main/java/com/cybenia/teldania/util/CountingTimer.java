/*
 * A countdown ticks every period milliseconds on a java.util.Timer thread and relays each event to
 * a listener through a Handler. Message what = 1 carries the current count in arg1, -1 signals
 * completion and 0 signals a stop. Each start cancels the previous timer and counts value, value -
 * 1, ..., 1, then reports completion on the following tick. The Handler is created in the
 * constructor, so the constructor must run on a thread with a Looper, and listener calls arrive on
 * that thread.
 */
package com.cybenia.teldania.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class CountingTimer {
    protected Handler timerHandler;

    protected Timer timer;

    protected TimerTask timerTask;

    protected int value;

    protected int period;

    protected AtomicBoolean running = new AtomicBoolean(false);

    protected CountingTimerListener countingTimerListener;

    public CountingTimer(int value, int period) {
        this.value = value;
        this.period = period;
        // Handler(Callback) binds to the constructing thread's Looper, which moves the callbacks
        // off the timer thread.
        timerHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case -1:
                    if (countingTimerListener != null) {
                        countingTimerListener.complete();
                    }
                    break;
                case 0:
                    if (countingTimerListener != null) {
                        countingTimerListener.stop();
                    }
                    break;
                case 1:
                    if (countingTimerListener != null) {
                        countingTimerListener.process(msg.arg1);
                    }
                    break;
                }
                return true;
            }
        });

        timer = new Timer();
    }

    public void start() {
        running.set(true);
        // The old timer is cancelled first so that a restart never leaves two tasks ticking, and a
        // cancelled Timer cannot schedule again, so a new one is created.
        timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            // The count is copied from value when start runs, so every start counts down from the
            // full value.
            protected int count = getValue();
            @Override
            public void run() {
                Message msg = new Message();
                // With value 3 and period 1000, ticks 3, 2 and 1 arrive at 0, 1000 and 2000 ms,
                // and completion comes at 3000 ms. A value of 0 completes on the first tick.
                if (count == 0) {
                    msg.what = -1;
                    timerHandler.sendMessage(msg);
                    this.cancel();
                    timer.cancel();
                    running.set(false);
                } else {
                    msg.what = 1;
                    msg.arg1 = count;
                    timerHandler.sendMessage(msg);
                    count--;
                }
            }
        };
        // A delay of 0 makes the first tick fire immediately.
        timer.schedule(timerTask, 0, period);
    }

    /**
     * The stop message is sent even when the timer is not running, so listener.stop also fires
     * after completion or before any start.
     */
    public void stop() {
        if (running.get()) {
        timerTask.cancel();
        timer.purge();
        }
        timer.cancel();
        running.set(false);
        Message msg = new Message();
        msg.what = 0;
        timerHandler.sendMessage(msg);
    }

    /**
     * The timer task clears running from the timer thread on completion, and the AtomicBoolean
     * makes that change visible to callers on other threads.
     */
    public Boolean isRunning() {
        return running.get();
    }

    public int getValue() {
        return value;
    }

    // interface

    public static interface CountingTimerListener {
        public void process(int countValue);

        public void stop();

        public void complete();
    }

    // listeners

    public void setCountingTimerListener(
            CountingTimerListener countingTimerListener) {
        this.countingTimerListener = countingTimerListener;
    }
}
