package ch.veltavan.ivy.server.restricted;

import java.util.Arrays;

/** Stand-in for the host engine, which no registry serves: the engine's mode, read from the system property ivy.engineMode. */
public enum EngineMode {
  STANDARD, DESIGNER_EMBEDDED, DEMO;

  public static boolean isAnyOf(EngineMode... modes) {
    var current = valueOf(System.getProperty("ivy.engineMode", STANDARD.name()));
    return Arrays.asList(modes).contains(current);
  }
}
