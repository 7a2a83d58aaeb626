package com.obrito.lib.core.route;

/** The modules the router hands events to. */
public enum Module {
    OCR
}
