/*
 * Part of the vendor-server stand-in: installs each handler class of this package.
 */
package stubs.server;

final class Handlers {

    private Handlers() {
    }

    static void installAll(VendorServer server) {
        // one line per handler class: XxxHandler.install(server);
        CoreHandler.install(server);
        CardHandler.install(server);
        CouponHandler.install(server);
        NoticeHandler.install(server);
    }
}
