// Stand-in for Mojang's MeshData: a finished batch of vertices.
package com.mojang.blaze3d.vertex;

public record MeshData(int vertexCount) {
}
