package ch.veltavan.ivy.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host engine, which no registry serves: the security contexts that the host registered, by name. */
public interface ISecurityContextRepository {
  Map<String, ISecurityContext> REGISTERED = Collections.synchronizedMap(new HashMap<>());

  ISecurityContext get(String name);

  static ISecurityContextRepository instance() {
    return REGISTERED::get;
  }
}
