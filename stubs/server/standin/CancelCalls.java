package standin;

/** The stand-in server's calls of one area of the app (see StandInServer). */
final class CancelCalls {

    private CancelCalls() {
    }

    static void register(StandInServer server) {
    }
}
