/*
 * Holds two constants for menu names, valued 0x7f0c0000 and 0x7f0c0001 in character-code order.
 */
package com.torvora.khapp.app;

public final class R$menu {
    public static final int crash_detail_menu = 0x7f0c0000;
    public static final int log_main_menu = 0x7f0c0001;

    private R$menu() {}
}
