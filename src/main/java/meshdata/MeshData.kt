package meshdata

/**
 * Mesh geometry as flat arrays: xyz per vertex, a normal per vertex, a uv pair per vertex and
 * triangle indices into the vertex list.
 */
abstract class MeshData {
    abstract fun vertexData(): FloatArray
    abstract fun normalData(): FloatArray
    abstract fun texCoordData(): FloatArray
    abstract fun indexData(): ShortArray
}
