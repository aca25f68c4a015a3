/*
 * Stand-in for the Facebook Android SDK as the app's obfuscated build names it (com.b.a): the
 * error the Facebook service can report (d.a(e)). This stand-in never reports it.
 */
package com.b.a;

public class e extends Exception {
}
