package stub.server;

/** The stand-in server's wallet calls: balance, top-up, withdrawal, bank and credit cards, pay password, fund records, finance links. */
final class WalletRoutes {
    static void register(StubServer s) {
    }
}
