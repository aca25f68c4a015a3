/*
 * Stand-in for the AdMob SDK as the app's obfuscated build names it (com.google.ads): the ad
 * listener that BaseActivity implements. No ads are loaded, so it has no callbacks.
 */
package com.google.ads;

public interface b {
}
