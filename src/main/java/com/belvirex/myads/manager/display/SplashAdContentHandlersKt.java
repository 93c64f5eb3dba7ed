/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.belvirex.myads.manager.display;

public final class SplashAdContentHandlersKt {
}
