package com.xy.httpreq;

/**
 * Ad kinds (spot, banner) and what happened to them (show, onclick), as setRecord reports them.
 */
public enum AdType {
    /**
     * The names are sent as the record's fields, so renaming a constant changes what the back end
     * receives.
     */
    spot, banner, show, onclick
}
