/*
 * Holds a timestamped rotation matrix and rotation vector. The data-class defaults compare and
 * print arrays by reference, so equals, hashCode and toString are overridden to use the array
 * contents instead.
 */
package es.zaltaren.sdk.internal

data class RotationMatrixData(
    @JvmField val time: Long,
    @JvmField val rotationMatrix: FloatArray,
    @JvmField val rotationVector: FloatArray
) {
    /**
     * Two instances built from separate arrays with equal contents compare equal here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RotationMatrixData
        if (time != other.time) return false
        if (!rotationMatrix.contentEquals(other.rotationMatrix)) return false
        if (!rotationVector.contentEquals(other.rotationVector)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = time.hashCode()
        result = 31 * result + rotationMatrix.contentHashCode()
        result = 31 * result + rotationVector.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "RotationMatrixData(time=$time, rotationMatrix=${rotationMatrix.contentToString()}, rotationVector=${rotationVector.contentToString()})"
    }
}
