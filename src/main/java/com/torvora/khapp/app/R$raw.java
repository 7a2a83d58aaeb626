/*
 * Holds one constant, beep, valued 0x7f0e0000 as the first and only entry.
 */
package com.torvora.khapp.app;

public final class R$raw {
    public static final int beep = 0x7f0e0000;

    private R$raw() {}
}
