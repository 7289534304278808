/*
 * Serves the process editor diagram module at /ivy-glsp-web-ide-process-editor but swaps in the
 * web IDE configurator. That configurator's handshake only requires a bound HTTP request and skips
 * the security context and session user checks.
 */
package ch.veltavan.glsp.server.websocket.webide;

import ch.veltavan.glsp.core.IvyGlspProcessEditorModule;
import ch.veltavan.glsp.server.websocket.IvyGlspContextListener;
import ch.veltavan.ivy.security.ISecurityContext;

import org.apache.tomcat.websocket.server.DefaultServerEndpointConfigurator;

public class IvyGlspWebIdeProcessEditorContextListener extends IvyGlspContextListener {

  public IvyGlspWebIdeProcessEditorContextListener() {
    super(new IvyGlspProcessEditorModule(),
        "/ivy-glsp-web-ide-process-editor");
  }

  @Override
  protected DefaultServerEndpointConfigurator configurator(ISecurityContext securityContext) {
    // The injector is still built by the base createInjector, bound to this context's security
    // context, and created anew per endpoint instance.
    return new IvyGlspWebIdeServerEndpointConfigurator(() -> createInjector(securityContext));
  }
}
