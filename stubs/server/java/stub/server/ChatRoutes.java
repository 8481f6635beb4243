package stub.server;

/** The stand-in server's chat calls: groups, red packets, transfers, friends and contacts. */
final class ChatRoutes {
    static void register(StubServer s) {
    }
}
