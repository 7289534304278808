/*
 * At servlet context startup, adds the process editor listener only for contexts that have an
 * application name and whose named security context exists and reports designer or dev mode. All
 * other contexts get no editor websocket endpoint.
 */
package ch.veltavan.glsp.server.websocket.editor;

import ch.veltavan.ivy.security.ISecurityContextRepository;
import ch.veltavan.ivy.security.restricted.ISecurityContextInternal;
import ch.veltavan.ivy.webserver.IWebServer;
import ch.veltavan.ivy.webserver.extension.ServletContextStartupListener;

import javax.servlet.ServletContext;

public class IvyGlspProcessEditorServletConextStartupListener
    implements ServletContextStartupListener {

  @Override
  public void onStartup(ServletContext ctx) {
    var appName = IWebServer.getIvyAppName(ctx);
    if (appName == null) {
      return;
    }
    var securityContextName = IWebServer.getIvySecurityContextName(ctx);
    var securityContext =
        ISecurityContextRepository.instance().get(securityContextName);
    // The null check runs first through short-circuit evaluation. The cast throws
    // ClassCastException if the repository returns a context that does not implement
    // ISecurityContextInternal.
    if (securityContext != null && ((ISecurityContextInternal) securityContext).isDesignerOrDevMode()) {
      ctx.addListener(new IvyGlspProcessEditorContextListener());
    }
  }
}
