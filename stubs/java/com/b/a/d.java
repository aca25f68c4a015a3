/*
 * Stand-in for the Facebook Android SDK as the app's obfuscated build names it (com.b.a): the
 * listener of a sign-in or share dialog.
 */
package com.b.a;

import android.os.Bundle;

public interface d {

    // Cancelled.
    void a();

    // Completed, with the dialog's values.
    void a(Bundle values);

    // The dialog failed.
    void a(a error);

    // The Facebook service answered with an error.
    void a(e error);
}
