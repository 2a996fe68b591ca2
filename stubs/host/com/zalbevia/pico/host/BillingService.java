/*
 * Host stand-in (stubs/host): part of the loopback server (see LoopbackServer).
 */
package com.zalbevia.pico.host;

public final class BillingService implements LoopbackServer.Service {
    public BillingService(AccountService accounts) {
    }

    @Override
    public LoopbackServer.Reply handle(LoopbackServer.Request request) {
        return null;
    }
}
