package com.evdetor.dev259160.app300929;

import android.app.Service;
import android.os.Binder;

/**
 * The binder a local service hands its clients, giving them the service itself.
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
