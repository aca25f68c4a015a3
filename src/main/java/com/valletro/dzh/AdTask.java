package com.valletro.dzh;

/**
 * The advertisement loading task of the builds that show ads. This build shows the enterprise
 * advertisement only (AdMob is a stand-in), so BaseActivity keeps the field but never starts one.
 */
final class AdTask {
}
