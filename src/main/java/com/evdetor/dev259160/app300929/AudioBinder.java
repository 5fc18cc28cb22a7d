package com.evdetor.dev259160.app300929;

/**
 * The binder AudioService and SoundboardService hand their clients, giving them the service.
 */
public class AudioBinder extends ServiceBinder {
    public AudioBinder(AudioService service) {
        super(service);
    }
}
