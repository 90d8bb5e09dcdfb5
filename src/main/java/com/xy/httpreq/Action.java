package com.xy.httpreq;

/**
 * Types and actions of the custom events that setEventsOther reports.
 */
public enum Action {
    /**
     * The names go to the back end as strings, so renaming a constant changes what it receives.
     */
    login, pay, success, fail
}
