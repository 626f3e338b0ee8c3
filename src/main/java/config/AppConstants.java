package config;

/** Values every request carries, and the addresses of the servers the app talks to. */
public final class AppConstants {

    /** The key the server knows this app by (the requests' last field; also in the cancel hashes). */
    public static final String APP_KEY = "HUMSAFAR-ANDROID";
    /** The version of the server's interface that the requests are written for. */
    public static final int API_VERSION = 2;
    /**
     * The backend's base address. A setting: the system property humsafar.server (set by runs and tests),
     * else the stand-in server on this machine.
     */
    public static String BASE_URL = System.getProperty("humsafar.server", "http://127.0.0.1:8089/");

    private AppConstants() {
    }
}
