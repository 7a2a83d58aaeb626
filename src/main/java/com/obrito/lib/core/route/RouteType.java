package com.obrito.lib.core.route;

/** The kinds of route events, each for the module that handles it. */
public enum RouteType {
    START_OCR(Module.OCR);

    private final Module module;

    RouteType(Module module) {
        this.module = module;
    }

    public Module getModule() {
        return module;
    }
}
