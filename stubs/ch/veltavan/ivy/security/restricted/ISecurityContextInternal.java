package ch.veltavan.ivy.security.restricted;

import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISession;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the host engine, which no registry serves: a security context's internal view. */
public interface ISecurityContextInternal extends ISecurityContext {
  Optional<ISession> getExistingSessionFor(HttpServletRequest request);

  boolean isDesignerOrDevMode();
}
