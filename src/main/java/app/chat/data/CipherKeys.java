/*
 * Calls the CipherClient url, key and secret accessors while initializing the loaded constant,
 * which always ends up true.
 */
package app.chat.data;

import net.idik.lib.cipher.so.CipherClient;

public interface CipherKeys {

    boolean loaded = loadKeys();

    static boolean loadKeys() {
        CipherClient.url();
        CipherClient.key();
        CipherClient.secret();
        return true;
    }
}
