package stub.server;

/** The stand-in server's merchant calls: collecting money, terminals, clerks, order history, arrivals, settlement, contract, statistics, messages. */
final class MerchantRoutes {
    static void register(StubServer s) {
    }
}
