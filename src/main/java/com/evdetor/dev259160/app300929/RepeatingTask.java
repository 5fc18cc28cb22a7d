/*
 * Holds a task, a 500 ms interval and a Handler on the constructing thread. The repeater reruns
 * the task and reposts itself on that Handler.
 */
package com.evdetor.dev259160.app300929;

import android.os.Handler;

public final class RepeatingTask {
    boolean running;
    int intervalMs = 500;
    Runnable repeater;
    Runnable task;
    Handler handler;

    public RepeatingTask(Runnable task) {
        running = false;
        if (task != null) {
            this.task = task;
            repeater = new RepeatingTaskRunnable(this);
        }
        handler = new Handler();
    }
}
