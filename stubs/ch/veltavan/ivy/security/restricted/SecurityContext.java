package ch.veltavan.ivy.security.restricted;

import ch.veltavan.ivy.security.ISession;

import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the host engine, which no registry serves: a security context with a designer or dev mode flag and
 * the sessions it knows, by session id, each with its user or an empty one for no user. */
public record SecurityContext(boolean isDesignerOrDevMode, Map<String, String> sessionUsers)
    implements ISecurityContextInternal {

  @Override
  public Optional<ISession> getExistingSessionFor(HttpServletRequest request) {
    var user = sessionUsers.get(request.getRequestedSessionId());
    return Optional.ofNullable(user).map(u -> () -> u.isEmpty());
  }
}
