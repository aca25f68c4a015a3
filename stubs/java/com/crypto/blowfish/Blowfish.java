/*
 * Stand-in for the outside Blowfish library that the trading protocol names: it hands each call on
 * to the JDK's Blowfish cipher in ECB mode without padding (the caller pads to 8-byte blocks).
 */
package com.crypto.blowfish;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Blowfish {

    private final SecretKeySpec key;

    public Blowfish(byte[] key) {
        this.key = new SecretKeySpec(key, "Blowfish");
    }

    public void encrypt(byte[] in, byte[] out) throws Exception {
        run(Cipher.ENCRYPT_MODE, in, out);
    }

    public void decrypt(byte[] in, byte[] out) throws Exception {
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private void run(int mode, byte[] in, byte[] out) throws Exception {
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
        cipher.init(mode, key);
        cipher.doFinal(in, 0, in.length, out, 0);
    }
}
