/*
 * Holds the fixed values that requests carry and the server addresses, which are read from system
 * properties once, when the class loads.
 */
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
    /**
     * The on-bus MagicBox portal's home page (on the bus, a fixed address on the bus's Wi-Fi). A setting: the system
     * property humsafar.magicbox, else the page the stand-in server serves on this machine.
     */
    public static String MAGIC_BOX_URL = System.getProperty("humsafar.magicbox", BASE_URL + "homePage/web/homePage.php");
    /**
     * Google's maps web services (directions, distance matrix), ending in "/maps/api/". A setting: the system
     * property humsafar.maps, else the stand-in server on this machine, which computes them from the coordinates.
     */
    public static String MAPS_URL = System.getProperty("humsafar.maps", BASE_URL + "maps/api/");

    private AppConstants() {
    }
}
