package ch.veltavan.ivy.security;

import ch.veltavan.ivy.request.HttpServletRequestContext;
import ch.veltavan.ivy.webserver.IWebServer;

/** Stand-in for the host engine, which no registry serves: the security context named by the current request's context. */
public interface ISecurityContext {
  static ISecurityContext current() {
    var request = HttpServletRequestContext.current();
    return request == null ? null : ISecurityContextRepository.instance()
            .get(IWebServer.getIvySecurityContextName(request.getServletContext()));
  }
}
