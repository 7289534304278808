/*
 * Subclasses the GLSP websocket endpoint without changing any of its behaviour.
 */
package ch.veltavan.glsp.server.websocket;

import org.eclipse.glsp.server.websocket.GLSPServerEndpoint;

public class IvyGlspServerEndpoint extends GLSPServerEndpoint {
}
