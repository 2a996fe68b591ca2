/*
 * Host stand-in (stubs/host): part of the loopback server (see LoopbackServer).
 */
package com.zalbevia.pico.host;

public final class ShareService implements LoopbackServer.Service {
    @Override
    public LoopbackServer.Reply handle(LoopbackServer.Request request) {
        return null;
    }
}
