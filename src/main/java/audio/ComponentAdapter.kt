/*
 * Plays one of several roles chosen by `kind`: sending location requests through a service proxy,
 * driving a MediaPlayer, forwarding key events over a message channel, counting icon images used
 * by annotations, storing motion events by id, caching SoundPools, and checking glyphs for text.
 * Each constructor fixes `kind` and puts role-specific objects in `primary` and `secondary`.
 * Methods cast those two slots to the types their role expects, so a method called on an instance
 * built for another role fails with a cast exception. Only `accept` branches on `kind` itself.
 */
package audio

import android.app.PendingIntent
import android.content.Context
import android.graphics.Paint
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Parcel
import android.os.PowerManager
import android.text.Editable
import android.text.Selection
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText

import annotations.AnnotationController
import annotations.MapAnnotation
import bridge.DataSourceTask
import bridge.MotionEventKey
import channels.KeyChannel
import channels.KeyEventReply
import common.BaseServiceClient
import common.Checks
import common.KeyHandledCallback
import editing.SpanTextWatcher
import editing.WatcherEditableFactory
import flatdata.TableReader
import glyphs.GlyphEntry
import glyphs.GlyphSpan
import glyphs.PaintGlyphChecker
import input.CharacterCombiner
import ipc.BaseProxy
import keys.KeyResponder
import mapview.MapObservable
import messaging.MessageChannel
import observers.DataSourceForwarder
import observers.DataSourceObserver
import observers.MapObserver
import playback.AudioContextConfig
import playback.PlayerLogger
import player.BufferingListener
import player.CompletionListener
import player.ErrorListener
import player.LoadCompleteListener
import player.ManagedPlayer
import player.PlayerBackend
import player.PreparedListener
import player.SeekCompleteListener
import player.SoundPoolHolder
import plugins.DelegateProvider
import requests.IntentConfig
import requests.IntentRegistration
import requests.IntentSubscription
import services.ListenerHandle
import services.ServiceCall
import services.StatusCallback
import source.AudioSource
import symbols.IconAnnotation
import tasks.ResultSource
import wrappers.WrapperFactory

import com.google.android.gms.common.Feature
import com.google.android.gms.location.LocationRequest
import com.mapbox.common.Cancelable
import com.mapbox.maps.MapboxStyleManager

import java.nio.ByteBuffer
import java.util.Collections
import java.util.PriorityQueue

/**
 * Multi-purpose adapter; [kind] selects which role an instance plays.
 */
class ComponentAdapter : ServiceCall, HandleOwner, PlayerBackend, KeyResponder, DataSourceTask {

    /**
     * Set once by the constructor; `accept` switches on it, and the other methods assume the slot
     * types that the constructor of that kind stored.
     */
    @JvmField val kind: Int
    /**
     * Untyped slot whose content depends on the constructor used; paired with `secondary`.
     */
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null

    /**
     * Leaves both slots null, so any method that casts them to a non-null type fails.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 3: `accept` reads `primary` as the LocationRequest and `secondary` as the
     * PendingIntent.
     */
    constructor(request: LocationRequest, pendingIntent: PendingIntent) {
        this.kind = 3
        this.secondary = pendingIntent
        this.primary = request
    }

    /**
     * Generic form: the caller must match the slot types to what `accept` casts for the chosen
     * kind, e.g. kind 0 wants an IntentRegistration and a PendingIntent, and any kind above 3
     * wants a CallbackRegistration and a LocationRequest.
     */
    constructor(primary: Any?, kind: Int, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Kind 1 stores the subscription and the pending intent; `accept` writes them into the parcel
     * in the reverse order.
     */
    constructor(client: LocationClientImpl, pendingIntent: PendingIntent, subscription: IntentSubscription) {
        this.kind = 1
        this.secondary = pendingIntent
        this.primary = subscription
    }

    /**
     * Builds the MediaPlayer immediately and routes its prepared, completion, seek, error and
     * buffering callbacks to `managedPlayer`. It applies the audio attributes before any data
     * source is set. All player methods below cast `secondary` to this MediaPlayer.
     */
    constructor(managedPlayer: ManagedPlayer) {
        this.kind = 6
        this.primary = managedPlayer
        val mp = MediaPlayer()
        mp.setOnPreparedListener(PreparedListener(managedPlayer))
        mp.setOnCompletionListener(CompletionListener(managedPlayer))
        mp.setOnSeekCompleteListener(SeekCompleteListener(managedPlayer))
        mp.setOnErrorListener(ErrorListener(managedPlayer))
        mp.setOnBufferingUpdateListener(BufferingListener(managedPlayer))
        mp.setAudioAttributes(managedPlayer.audioContext.buildAttributes())
        this.secondary = mp
    }

    /**
     * Only `primary` is set; `secondary` stays null.
     */
    constructor(delegateProvider: DelegateProvider) {
        this.kind = 13
        this.primary = WrapperFactory.wrap(delegateProvider.delegate)
    }

    /**
     * The same CharacterCombiner instance is reused for every key event this adapter sends.
     */
    constructor(keyChannel: KeyChannel) {
        this.kind = 17
        this.secondary = CharacterCombiner()
        this.primary = keyChannel
    }

    /**
     * Kind 18 gets the event map and the id heap that `takeEvent` needs. Every other value gets a
     * list, which `snapshot` copies, and a map.
     */
    constructor(k: Int) {
        this.kind = k
        when (k) {
            18 -> {
                primary = LongSparseArray<Any>()
                secondary = PriorityQueue<Any>()
            }
            else -> {
                primary = ArrayList<Any>()
                secondary = HashMap<Any, Any>()
            }
        }
    }

    /**
     * Only the channel and the glyph checker are kept; `hasGlyphs` reads the checker from
     * `secondary`.
     */
    constructor(channel: MessageChannel, settings: SpanSettings, checker: PaintGlyphChecker) {
        this.kind = 9
        this.primary = channel
        this.secondary = checker
    }

    constructor(logger: PlayerLogger) {
        this.kind = 7
        this.primary = logger
        // Holds SoundPool holders keyed by AudioAttributes, filled by `createSoundPool`.
        this.secondary = HashMap<Any, Any>()
    }

    /**
     * Attaches a span watcher to the field and installs one process-wide editable factory on it.
     */
    constructor(editText: EditText) {
        this.kind = 10
        this.primary = editText
        val watcher = SpanTextWatcher(editText)
        this.secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked creation: the outer test skips the lock once the factory exists, and the
        // inner test stops a second thread that waited on the lock from creating another.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.lock) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    try {
                        // Looks the class up without initializing it. On failure `watcherClass` is
                        // left as it was, but the factory is still published.
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (ignored: Throwable) {
                        // the watcher class is optional
                    }
                    // Published after the lookup, so the lookup runs at most once while `instance`
                    // stays set.
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        // Runs on every construction, so all EditTexts handled here share the same factory.
        editText.setEditableFactory(WatcherEditableFactory.instance)
    }

    constructor(controller: AnnotationController) {
        this.kind = 14
        this.secondary = controller
        // Maps each default-named icon image to the number of annotations using it. `secondary`
        // gives access to the style manager.
        this.primary = LinkedHashMap<String, Int>()
    }

    override fun pause2() {
        (secondary as MediaPlayer).pause()
    }

    /**
     * Every branch casts `clientObject` to LocationClientImpl and `taskObject` to ResultSource,
     * then reports the outcome through a StatusCallback built around the task.
     */
    override fun accept(clientObject: Any?, taskObject: Any?) {
        when (kind) {
            // Writes registration, pending intent, then binder. Parcel values are read back in
            // write order, so this order must match the receiving side.
            0 -> {
                val taskSource = taskObject as ResultSource
                val client: BaseServiceClient = clientObject as LocationClientImpl
                val callback = TaskCallback(taskSource)
                val registration = primary as IntentRegistration?
                val pendingIntent = secondary as PendingIntent?
                Checks.checkNotNull("PendingIntent must be specified.", pendingIntent)
                val binder = StatusCallback(callback)
                val proxy: BaseProxy = client.getService() as LocationServiceProxy
                val parcel: Parcel = proxy.obtainParcel()
                ParcelWriter.writeParcelable(parcel, registration)
                ParcelWriter.writeParcelable(parcel, pendingIntent)
                parcel.writeStrongBinder(binder)
                proxy.transactOneway(parcel, 72)
            }
            // Unlike kinds 0 and 2, the StatusCallback wraps the task directly with no
            // TaskCallback, and the pending intent is written before the subscription.
            1 -> {
                val taskSource = taskObject as ResultSource
                val client: BaseServiceClient = clientObject as LocationClientImpl
                val binder = StatusCallback(taskSource)
                val proxy: BaseProxy = client.getService() as LocationServiceProxy
                val pendingIntent = secondary as PendingIntent?
                val subscription = primary as IntentSubscription?
                val parcel: Parcel = proxy.obtainParcel()
                ParcelWriter.writeParcelable(parcel, pendingIntent)
                ParcelWriter.writeParcelable(parcel, subscription)
                parcel.writeStrongBinder(binder)
                proxy.transactOneway(parcel, 79)
            }
            2 -> {
                val taskSource = taskObject as ResultSource
                val client: BaseServiceClient = clientObject as LocationClientImpl
                val callback = TaskCallback(taskSource)
                val config = primary as IntentConfig?
                val pendingIntent = secondary as PendingIntent?
                Checks.checkNotNull("PendingIntent must be specified.", pendingIntent)
                val binder = StatusCallback(callback)
                val proxy: BaseProxy = client.getService() as LocationServiceProxy
                val parcel: Parcel = proxy.obtainParcel()
                ParcelWriter.writeParcelable(parcel, config)
                ParcelWriter.writeParcelable(parcel, pendingIntent)
                parcel.writeStrongBinder(binder)
                proxy.transactOneway(parcel, 70)
            }
            // Uses `requestUpdates` only if the client reports the feature named
            // "location_updates_with_callback" at version 1 or higher. A missing feature list, no
            // match, or version 0 falls through to `registerUpdates`.
            3 -> {
                val taskSource = taskObject as ResultSource
                val client: BaseServiceClient = clientObject as LocationClientImpl
                val pendingIntent = secondary as PendingIntent?
                val request = primary as LocationRequest?
                val featureArray = client.getAvailableFeatures()
                if ((featureArray != null)) {
                    val length = featureArray.size
                    var j = 0
                    var feature: Feature? = null
                    while (j < length) {
                        val candidate = featureArray.get(j)
                        if (("location_updates_with_callback" == candidate.name)) {
                            feature = candidate
                            break
                        }
                        j++
                    }
                    if (((feature != null) && (feature.version >= 1L))) {
                        (client.getService() as LocationServiceProxy).requestUpdates(
                            UpdateReceiver(3, null, null, pendingIntent, null),
                            request,
                            StatusCallback(taskSource)
                        )
                        // Stops here so the request is not registered a second time by the
                        // fallback path.
                        return
                    }
                }
                val proxy = client.getService() as LocationServiceProxy
                val wrapper = RequestWrapper(request, null, false, false, false, false, Long.MAX_VALUE)
                val listener = StatusCallback(taskSource)
                // The tag is derived from the intent's hash code; a null intent throws here, and
                // only on this fallback path.
                val tag = "PendingIntent@" + pendingIntent!!.hashCode()
                proxy.registerUpdates(UpdateRegistration(1, wrapper, null, null, pendingIntent, listener, tag))
            }
            else -> {
                val taskSource = taskObject as ResultSource
                val client = clientObject as LocationClientImpl
                val registration = primary as CallbackRegistration?
                val request = secondary as LocationRequest?
                client.requestLocationUpdates(registration, request, taskSource)
            }
        }
    }

    /**
     * Completes the task held in `secondary` with a null result; only the generic constructor can
     * put a ResultSource there.
     */
    override fun cancel() {
        (secondary as ResultSource).setResult(null)
    }

    override fun setLooping2(looping: Boolean) {
        (secondary as MediaPlayer).setLooping(looping)
    }

    override fun getSource(): ListenerHandle? {
        // Returns `primary` as is. `setSource` below always throws, so the handle can only come
        // from construction.
        return primary as ListenerHandle?
    }

    /**
     * Only key down and key up are forwarded. Any other action is answered `false` at once, and
     * nothing is sent.
     */
    override fun sendKeyEvent(event: KeyEvent, callback: KeyHandledCallback) {
        val action: Int = event.getAction()
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.onHandled(false)
        } else {
            // The combiner runs for both down and up events, so it sees the full key sequence.
            val character = (secondary as CharacterCombiner).applyCombiningCharacter(event.getUnicodeChar())
            val keyUp: Int = if (action == KeyEvent.ACTION_DOWN) 0 else 1
            val keyChannel = primary as KeyChannel
            val handledReply = KeyEventReply(24, callback)
            val channel: MessageChannel = keyChannel.channel
            val hashMap = HashMap<String, Any>()
            val type: String = if ((keyUp != 0)) "keyup" else "keydown"
            hashMap.put("type", type)
            hashMap.put("keymap", "android")
            hashMap.put("flags", event.getFlags())
            // `getUnicodeChar(0)` gives the character with no meta state applied, while
            // `codePoint` applies the event's own meta state.
            hashMap.put("plainCodePoint", event.getUnicodeChar(0))
            hashMap.put("codePoint", event.getUnicodeChar())
            hashMap.put("keyCode", event.getKeyCode())
            hashMap.put("scanCode", event.getScanCode())
            hashMap.put("metaState", event.getMetaState())
            hashMap.put("character", character.toString())
            hashMap.put("source", event.getSource())
            hashMap.put("deviceId", event.getDeviceId())
            hashMap.put("repeatCount", event.getRepeatCount())
            // The caller's callback is reached only through the outer reply wrapping the inner
            // one.
            channel.send(
                    hashMap,
                    KeyEventReply(14, handledReply)
            )
        }
    }

    override fun isDurationZero(): Boolean {
        // A missing duration counts as zero; for example, -1 from the player becomes null here,
        // and the result is true.
        val duration: Int? = getDuration()
        return duration == null || duration == 0
    }

    override fun setPlaybackSpeed(speed: Float) {
        val mediaPlayer = secondary as MediaPlayer
        // Starts from the current parameters so that only the speed changes.
        val playbackParams = mediaPlayer.getPlaybackParams()
        mediaPlayer.setPlaybackParams(playbackParams.setSpeed(speed))
    }

    override fun getDuration(): Int? {
        val duration = (secondary as MediaPlayer).getDuration()
        // MediaPlayer reports -1 when no duration is available; that value is mapped to null.
        return if (duration != -1) duration else null
    }

    override fun setDataSource(source: AudioSource) {
        // Resetting first returns the player to its idle state, where MediaPlayer accepts a new
        // data source.
        reset()
        source.applyTo(secondary as MediaPlayer)
    }

    override fun seekTo2(msec: Int) {
        (secondary as MediaPlayer).seekTo(msec)
    }

    override fun setSource(handle: ListenerHandle?) {
        throw IllegalStateException()
    }

    override fun setVolume2(leftVolume: Float, rightVolume: Float) {
        (secondary as MediaPlayer).setVolume(leftVolume, rightVolume)
    }

    override fun getCurrentPosition2(): Int? {
        // Declared nullable to fit the interface, but this implementation always returns a value.
        return (secondary as MediaPlayer).getCurrentPosition()
    }

    override fun configurePlayer(audioContext: AudioContextConfig) {
        val mediaPlayer = secondary as MediaPlayer
        mediaPlayer.setAudioAttributes(audioContext.buildAttributes())
        // The wake mode is set only when `keepAwake` is on, using the application context of the
        // managed player's plugin.
        if (audioContext.keepAwake) {
            val context: Context = (primary as ManagedPlayer).plugin.context
            mediaPlayer.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK)
        }
    }

    /**
     * Removes each tracked image that the style still holds, then empties the counts so later
     * references start again from zero.
     */
    fun clearStyleImages() {
        val styleManager: MapboxStyleManager = (secondary as AnnotationController).mapDelegate.styleManager
        val linkedHashMap = primary as LinkedHashMap<String, Int>
        for (imageId in linkedHashMap.keys) {
            if (styleManager.hasStyleImage(imageId)) {
                styleManager.removeStyleImage(imageId)
            }
        }
        linkedHashMap.clear()
    }

    fun createSoundPool(audioContext: AudioContextConfig) {
        val attributes: AudioAttributes = audioContext.buildAttributes()
        val pools = secondary as HashMap<Any, Any>
        // Creates at most one pool per distinct attributes. A repeat call with equal attributes
        // finds the existing entry and does nothing.
        if (!pools.containsKey(attributes)) {
            val pool: SoundPool = SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(32).build()
            (primary as PlayerLogger).log("Create SoundPool with ".plus(attributes))
            val holder = SoundPoolHolder(pool)
            // The load listener receives this adapter and the holder, so load results can be tied
            // back to this pool.
            pool.setOnLoadCompleteListener(LoadCompleteListener(this, holder))
            pools.put(attributes, holder)
        }
    }

    override fun prepare() {
        (secondary as MediaPlayer).prepareAsync()
    }

    fun snapshot(): List<*> {
        val arrayList: ArrayList<*> = primary as ArrayList<*>

        // The emptiness test runs without the lock. A non-empty list is copied while locked on the
        // list itself, so writers must lock the same list.
        if (arrayList.isEmpty()) {
            return Collections.EMPTY_LIST
        }
        synchronized(arrayList) {
            return ArrayList(arrayList)
        }
    }

    fun hasGlyphs(charSequence: CharSequence, i: Int, i2: Int, entry: GlyphEntry): Boolean {
        // `glyphState` caches the answer: 0 means not yet checked, 1 no glyph, 2 glyph present.
        // The paint is queried once per entry.
        if (entry.glyphState == 0) {
            val paintChecker = secondary as PaintGlyphChecker
            val table: TableReader = entry.getMetadataItem()
            // Reads the field at vtable offset 8; the value is discarded.
            val offset = table.fieldOffset(8)
            if (offset != 0) {
                (table.buffer as ByteBuffer).getShort(offset + table.position)
            }
            // The shared builder is created on first use and cleared before each use.
            val builderCache = PaintGlyphChecker.builderCache
            if (builderCache.get() == null) {
                builderCache.set(StringBuilder())
            }
            val builder = builderCache.get()
            builder.setLength(0)
            // The end index is exclusive; for example, i=3 and i2=5 copy the characters at 3 and
            // 4.
            for (index in i until i2) {
                builder.append(charSequence.get(index))
            }
            val paint: Paint = paintChecker.paint
            val text = builder.toString()
            entry.glyphState = if (paint.hasGlyph(text)) 2 else 1
        }
        return entry.glyphState == 2
    }

    override fun release() {
        val mediaPlayer = secondary as MediaPlayer
        // Resetting before releasing stops any current playback first.
        mediaPlayer.reset()
        mediaPlayer.release()
    }

    override fun reset() {
        (secondary as MediaPlayer).reset()
    }

    override fun run(map: MapObservable, observer: MapObserver): Cancelable {
        // Forwards data-source events to the observer, with this adapter and the value 1 passed to
        // the forwarder.
        return map.observeDataSource(DataSourceForwarder(this, observer as DataSourceObserver, 1))
    }

    /**
     * `pendingIds` is a min-heap of stored ids. Asking for an id drops every stored event with a
     * smaller id. For example, with pending ids 3, 5 and 7, taking 5 removes event 3, polls 5,
     * returns event 5 and keeps 7.
     */
    fun takeEvent(key: MotionEventKey): MotionEvent? {
        val id: Long = key.id
        val events = primary as LongSparseArray<MotionEvent>
        val pendingIds = secondary as PriorityQueue<Long>

        while (!pendingIds.isEmpty() && pendingIds.peek() < id) {
            events.remove(pendingIds.poll())
        }

        if (!pendingIds.isEmpty() && pendingIds.peek() == id) {
            pendingIds.poll()
        }

        // An id not present in the heap still returns any event stored under it, or null.
        val event: MotionEvent? = events.get(id)
        events.remove(id)
        return event
    }

    override fun start() {
        // Starting only applies the managed player's rate; no separate MediaPlayer start call is
        // made.
        setPlaybackSpeed((primary as ManagedPlayer).rate)
    }

    override fun stop() {
        (secondary as MediaPlayer).stop()
    }

    fun addIconRef(iconRef: MapAnnotation) {
        // Counts only icon annotations whose image name starts with "icon_default_name_"; for
        // example, the first use of a name stores 1 and the second stores 2.
        val icon = iconRef as? IconAnnotation
        if (icon != null) {
            val iconName: String? = icon.getIconImage()
            if (iconName != null) {
                if (iconName.startsWith("icon_default_name_", false)) {
                    val counts = primary as LinkedHashMap<String, Int>
                    counts.put(iconName, (counts.get(iconName) ?: 0) + 1)
                }
            }
        }
    }

    /**
     * Decrements the count for a default-named icon. For example, 2 becomes 1 and stays, while 1
     * reaches 0, so the entry is removed and the style image deleted. Names with no count are
     * ignored.
     */
    fun removeIconRef(iconRef: MapAnnotation) {
        val controller = secondary as AnnotationController
        val map = primary as LinkedHashMap<String, Int>
        val icon = iconRef as? IconAnnotation
        if (icon != null) {
            val iconName: String? = icon.getIconImage()
            if (iconName != null && iconName.startsWith("icon_default_name_", false)) {
                val count: Int? = map.get(iconName)
                if (count != null) {
                    val value = count - 1
                    if ((value <= 0)) {
                        map.remove(iconName)
                        if (controller.mapDelegate.styleManager.hasStyleImage(iconName))
                            controller.mapDelegate.styleManager.removeStyleImage(iconName)
                    } else {
                        map.put(iconName, value)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField var instance: ComponentAdapter? = null

        @JvmStatic
        fun deleteSpanAtCursor(editable: Editable, event: KeyEvent, forward: Boolean): Boolean {
            if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
                val start = Selection.getSelectionStart(editable)
                val end = Selection.getSelectionEnd(editable)
                if (start != -1 && end != -1 && start == end) {
                    val spans: Array<GlyphSpan>? = editable.getSpans(start, end, GlyphSpan::class.java)
                    if (!spans.isNullOrEmpty()) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            if (forward && spanStart == start ||
                                !forward && spanEnd == start ||
                                start > spanStart && start < spanEnd
                            ) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            // False tells the caller the key was not consumed here.
            return false
        }
    }
}
