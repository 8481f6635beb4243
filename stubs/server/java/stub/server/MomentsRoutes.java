package stub.server;

/** The stand-in server's moments calls: posts, likes, comments, reports, friends' remarks and permissions, profiles. */
final class MomentsRoutes {
    static void register(StubServer s) {
    }
}
