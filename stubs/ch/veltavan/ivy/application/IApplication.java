package ch.veltavan.ivy.application;

import ch.veltavan.ivy.request.HttpServletRequestContext;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.webserver.IWebServer;

/** Stand-in for the host engine, which no registry serves: the application of the current request's context. */
public interface IApplication {
  String getName();

  ISecurityContext getSecurityContext();

  static IApplication current() {
    var request = HttpServletRequestContext.current();
    var name = request == null ? null : IWebServer.getIvyAppName(request.getServletContext());
    if (name == null) {
      return null;
    }
    var securityContext = ISecurityContext.current();
    return new IApplication() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public ISecurityContext getSecurityContext() {
        return securityContext;
      }
    };
  }
}
