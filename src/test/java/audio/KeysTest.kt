/*
 * Exercises key handling under Robolectric: key events sent through a KeyChannel and their
 * replies, dead-key combining, dropping stale motion events, and copying a shared list.
 */
package audio

import android.util.LongSparseArray
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import bridge.MotionEventKey
import channels.KeyChannel
import input.CharacterCombiner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.PriorityQueue

@RunWith(RobolectricTestRunner::class)
class KeysTest {

    @Test
    fun keyEventsGoOutAndTheirAnswersComeBack() {
        val sent = ArrayList<Map<*, *>>()
        // The channel lambda reads answer at send time, so reassigning it changes only later
        // replies.
        var answer: Any? = mapOf("handled" to true)
        val adapter = ComponentAdapter(KeyChannel { message, reply ->
            sent.add(message as Map<*, *>)
            reply!!.reply(answer)
        })
        val handled = ArrayList<Boolean>()
        adapter.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)) { handled.add(it) }
        val fields = listOf("type", "keymap", "keyCode", "scanCode", "metaState", "codePoint", "plainCodePoint", "character")
        // KEYCODE_A with no meta state gives 97 as both code points and the character a; scanCode
        // and metaState are 0.
        assertEquals(listOf("keydown", "android", KeyEvent.KEYCODE_A, 0, 0, 97, 97, "a"), fields.map { sent[0][it] })
        answer = "not a map"
        // This reply is not a map, so the event counts as not handled.
        adapter.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)) { handled.add(it) }
        assertEquals("keyup", sent[1]["type"])
        // ACTION_MULTIPLE is answered false without sending a message, as the final count of 2
        // confirms.
        adapter.sendKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 0)) { handled.add(it) }
        assertEquals(listOf(true, false, false), handled)
        assertEquals(2, sent.size)
    }

    @Test
    fun deadKeyCombinesWithTheNextCharacterOnly() {
        val combiner = CharacterCombiner()
        // The accent is stored and combined once with e into é, then cleared, so the next e stays
        // plain.
        combiner.applyCombiningCharacter(KeyCharacterMap.COMBINING_ACCENT or 0xB4)
        assertEquals('é', combiner.applyCombiningCharacter('e'.code))
        assertEquals('e', combiner.applyCombiningCharacter('e'.code))
    }

    @Test
    fun takeEventDropsOlderPendingEvents() {
        // With 18, the adapter's primary is a LongSparseArray of events and its secondary a
        // PriorityQueue of ids.
        val adapter = ComponentAdapter(18)
        val events = adapter.primary as LongSparseArray<MotionEvent>
        val pending = adapter.secondary as PriorityQueue<Long>
        for (id in listOf(7L, 3L, 5L)) {
            events.put(id, MotionEvent.obtain(0, id, MotionEvent.ACTION_MOVE, 0f, 0f, 0))
            pending.add(id)
        }
        val five = events.get(5)
        // Taking id 5 drops 5 and the older 3 from the queue and discards event 3; the newer 7
        // stays queued.
        assertSame(five, adapter.takeEvent(MotionEventKey(5)))
        assertNull(events.get(3))
        assertEquals(listOf(7L), pending.toList())
        assertNull(adapter.takeEvent(MotionEventKey(4)))
    }

    @Test
    fun snapshotCopiesTheSharedList() {
        val adapter = ComponentAdapter(0)
        // With nothing added, the snapshot is the shared empty list itself.
        assertSame(Collections.EMPTY_LIST, adapter.snapshot())
        val list = adapter.primary as ArrayList<Any>
        list.add("a")
        // The snapshot is a copy: adding b afterwards leaves it holding only a.
        val snapshot = adapter.snapshot()
        list.add("b")
        assertEquals(listOf("a"), snapshot)
    }
}
