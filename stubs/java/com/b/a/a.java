/*
 * Stand-in for the Facebook Android SDK as the app's obfuscated build names it (com.b.a): the
 * error a sign-in/share dialog can report (d.a(a)). This stand-in never reports it.
 */
package com.b.a;

public class a extends Exception {
}
