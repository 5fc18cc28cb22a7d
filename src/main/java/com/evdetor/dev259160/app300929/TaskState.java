package com.evdetor.dev259160.app300929;

/**
 * The state of a playlist store's or expander's work.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    DONE,
    ERROR,
    CANCELLED
}
