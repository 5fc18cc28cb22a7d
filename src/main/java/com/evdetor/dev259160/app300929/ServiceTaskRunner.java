/*
 * Runnable that forwards each run to the AudioService's runScheduledTask.
 */
package com.evdetor.dev259160.app300929;

final class ServiceTaskRunner implements Runnable {
   final AudioService service;

    ServiceTaskRunner(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.runScheduledTask();
    }
}
