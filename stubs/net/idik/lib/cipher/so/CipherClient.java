// Stand-in for the build-time generated CipherClient (not the real one): its values come from
// cipher.properties beside this file, loaded as a classpath resource.
package net.idik.lib.cipher.so;

import java.io.InputStream;
import java.util.Properties;

public class CipherClient {
    private static final Properties values = new Properties();

    static {
        try (InputStream in = CipherClient.class.getResourceAsStream("cipher.properties")) {
            values.load(in);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static String url() { return values.getProperty("url"); }

    public static String key() { return values.getProperty("key"); }

    public static String secret() { return values.getProperty("secret"); }

    public static String ip() { return values.getProperty("ip"); }

    public static String adtype() { return values.getProperty("adtype"); }
}
