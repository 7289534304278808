/*
 * Supplies the editor module's diagram configuration with empty shape and edge type hint lists,
 * leaving the rest to BaseDiagramConfiguration.
 */
package ch.veltavan.glsp.core;

import java.util.List;

import org.eclipse.glsp.server.diagram.BaseDiagramConfiguration;
import org.eclipse.glsp.server.types.EdgeTypeHint;
import org.eclipse.glsp.server.types.ShapeTypeHint;

public class IvyGlspDiagramConfiguration extends BaseDiagramConfiguration {

  @Override
  public List<ShapeTypeHint> getShapeTypeHints() {
    return List.of();
  }

  @Override
  public List<EdgeTypeHint> getEdgeTypeHints() {
    return List.of();
  }
}
