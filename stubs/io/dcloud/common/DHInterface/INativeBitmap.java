// Stand-in for the hybrid-app runtime: a native bitmap object kept by id (the project only passes
// it along, so it has no members here).
package io.dcloud.common.DHInterface;

public interface INativeBitmap {
}
