package ch.veltavan.ivy.security;

/** Stand-in for the host engine, which no registry serves: a session of a security context. */
public interface ISession {
  boolean isSessionUserUnknown();
}
