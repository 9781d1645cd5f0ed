package flatdata

import java.nio.ByteBuffer

/**
 * A table in a flat buffer: at [position] the signed distance back to its vtable, whose first
 * short is the vtable's size and whose later shorts are the fields' offsets within the table.
 */
class TableReader(val buffer: ByteBuffer, val position: Int) {

    fun fieldOffset(vtableOffset: Int): Int {
        val vtable = position - buffer.getInt(position)
        return if (vtableOffset < buffer.getShort(vtable)) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }
}
