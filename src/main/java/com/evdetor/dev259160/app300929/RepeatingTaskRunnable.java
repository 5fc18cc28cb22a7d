package com.evdetor.dev259160.app300929;

final class RepeatingTaskRunnable implements Runnable {
    // Runs the owner's task and schedules itself again after the owner's interval.

    final RepeatingTask owner;

    RepeatingTaskRunnable(RepeatingTask repeatingTask) {
        owner = repeatingTask;
    }

    @Override
    public final void run() {
        if (owner.task != null) {
            owner.task.run();
            // Reposts itself every intervalMs (default 500 ms). If the task throws, no repost
            // happens.
            owner.handler.postDelayed(owner.repeater, owner.intervalMs);
        }
    }
}
