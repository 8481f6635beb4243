package stub.server;

/** The stand-in server's channel calls: channel applications (reports) with their images, bank names and branches. */
final class ChannelRoutes {
    static void register(StubServer s) {
    }
}
