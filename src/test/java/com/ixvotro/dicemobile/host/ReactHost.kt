package com.ixvotro.dicemobile.host

import CastStandIn
import FcmStandIn
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.graphics.toAndroidRectF
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.google.firebase.messaging.FirebaseMessagingService
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.DynamicFromObject
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.NoSuchKeyException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.UIManager
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.MessageQueueThread
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIBlock
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.ViewManagerRegistry
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.events.RCTEventEmitter
import java.io.File
import java.io.PrintStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.FutureTask
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemClock

/**
 * Plays React Native's part on the JVM, under Robolectric: it takes the packages from the app's
 * React Native host, creates their modules and view managers, and runs a file of lines as
 * JavaScript would call them. It prints every promise result, synchronous return, callback and
 * event that reaches JavaScript, and saves a PNG of each activity that a call opens.
 *
 * A `call` waits, as JavaScript that awaits it, until its promise settles (20 s at most).
 *
 * Lines (README): `device QUALIFIERS` (the device's configuration before the app starts, such as
 * its locale `fr-rFR`), `prefs FILE KEY VALUE` (what an earlier run of the app kept in its
 * preferences), `open ACTIVITY` (as an intent naming it), `call MODULE METHOD [args]`, `view MANAGER TAG`, `prop TAG NAME value`,
 * `command TAG NAME [args]`, `on EVENT LINE` (answers a device event with LINE, where `${key}`
 * stands for the event's value of key), `screen NAME`, `page INDEX NAME`, `background` and
 * `foreground` (as pressing Home and coming back), `network on|off` (the device's network switch),
 * `cast start DEVICE` and `cast end` (a cast session through the cast stand-in, stubs/CastStandIn.java),
 * `wait SECONDS`; `#` starts a comment.
 */
class ReactHost(private val app: Application, private val out: PrintStream = System.out) {
    val context = ReactApplicationContext(app)
    private val modules = LinkedHashMap<String, NativeModule>()
    private val viewManagers = LinkedHashMap<String, ViewManager<View, *>>()
    private val views = HashMap<Int, Pair<ViewManager<View, *>, View>>()
    private val answers = mutableListOf<Pair<String, String>>()
    private val main = Handler(Looper.getMainLooper())
    private val screens = File("target/screens")
    private lateinit var activity: Activity
    private lateinit var activityController: ActivityController<AppCompatActivity>
    private lateinit var root: FrameLayout

    /**
     * Finishes the app's start as Android does, then creates the modules and view managers of
     * its packages, as React Native does.
     */
    @Suppress("UNCHECKED_CAST")
    private fun start() {
        // frames come as the clock moves, not each at once after the last (the player's view asks
        // for a new layout after each one)
        ShadowChoreographer.setPaused(true)
        // made anew for each run: a test's main thread has its own Choreographer, and one kept
        // from an earlier test never calls back (view events would wait for it)
        com.facebook.react.modules.core.ReactChoreographer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        com.facebook.react.modules.core.ReactChoreographer.initialize(com.facebook.react.internal.AndroidChoreographerProvider.getInstance())
        // as React Native's start, for the props given in dp (a view's transform)
        com.facebook.react.uimanager.DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(app)
        AndroidStart.createProviders(app)
        // the cast service of a device with Play services, with no session yet
        CastStandIn.install(app)
        val host = (app as ReactApplication).reactNativeHost
        val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages")
            .apply { isAccessible = true }.invoke(host) as List<ReactPackage>
        packages.forEach { p -> p.createNativeModules(context).forEach { modules[it.name] = it } }
        context.initializeWithInstance(proxy(CatalystInstance::class.java, ::catalyst))
        packages.forEach { p ->
            p.createViewManagers(context).forEach { viewManagers[it.name] = it as ViewManager<View, *> }
        }
        modules.values.forEach { it.initialize() }
        // as React Native's activity, an AppCompat one
        activityController = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup()
        activity = activityController.get()
        root = FrameLayout(activity).also { activity.setContentView(it) }
        context.onHostResume(activity)
        idle()
        out.println("started ${app.javaClass.name}: modules ${modules.keys}, view managers ${viewManagers.keys}")
    }

    /**
     * Applies the file's `device` and `prefs` lines, starts the app, then runs the other lines.
     */
    fun run(lines: List<String>) {
        val (before, rest) = lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
            .partition { it.startsWith("device ") || it.startsWith("prefs ") }
        before.forEach { line ->
            val words = line.split(Regex("\\s+"), limit = 4)
            if (words[0] == "device") RuntimeEnvironment.setQualifiers(words[1])
            else app.getSharedPreferences(words[1], Context.MODE_PRIVATE).edit().putString(words[2], words[3]).commit()
        }
        start()
        rest.forEach { line -> runLine(line); idle() }
    }

    private fun runLine(line: String) {
        val words = line.split(Regex("\\s+"), limit = 4)
        fun rest(from: Int) = line.split(Regex("\\s+"), limit = from + 1).getOrNull(from)
        when (words[0]) {
            "call" -> call(words[1], words[2], JSONArray(rest(3) ?: "[]"))
            "view" -> createView(words[1], words[2].toInt())
            "prop" -> setProp(words[1].toInt(), words[2], parse(rest(3) ?: "null"))
            "command" -> command(words[1].toInt(), words[2], JSONArray(rest(3) ?: "[]"))
            "on" -> answers += words[1] to rest(2).orEmpty()
            "screen" -> save(activity, words[1])
            "page" -> page(words[1].toInt(), words[2])
            "tap" -> tap(words[1], words.getOrNull(2)?.toFloat() ?: 50f, words.getOrNull(3)?.toDouble() ?: 0.0)
            "type" -> type(words[1], rest(2).orEmpty())
            "push" -> push(JSONObject(rest(1)))
            "cast" -> if (words[1] == "start") castStart(rest(2).orEmpty()) else castEnd()
            "open" -> app.startActivity(Intent().setClassName(app, words[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            "background" -> { background(); activityController.pause().stop(); context.onHostPause() }
            "foreground" -> { activityController.start().resume(); context.onHostResume(activity); foreground() }
            "network" -> network(words[1] == "on")
            "wait" -> waitFor(Duration.ofMillis((words[1].toDouble() * 1000).toLong()))
            else -> out.println("unknown line: $line")
        }
    }

    /** A cast session starts through the cast stand-in; what its receiver plays is printed. */
    private fun castStart(device: String) {
        val id = CastStandIn.start(device)
        idle()
        out.println("cast session $id started on $device: receiver plays ${CastStandIn.loaded()} at ${CastStandIn.position()} ms")
    }

    private fun castEnd() {
        out.println("cast session ends: receiver at ${CastStandIn.position()} ms")
        CastStandIn.end()
    }

    private fun call(moduleName: String, methodName: String, args: JSONArray) {
        val label = "$moduleName.$methodName"
        val module = modules[moduleName] ?: return out.println("error $label: no module $moduleName")
        val method = module.javaClass.methods.firstOrNull {
            it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java)
        } ?: return out.println("error $label: no @ReactMethod $methodName")
        var next = 0
        var promise: HostPromise? = null
        val params = method.parameterTypes.map { type ->
            when (type) {
                Promise::class.java -> HostPromise(label).also { promise = it }
                Callback::class.java -> Callback { out.println("callback $label: ${json(it.toList())}") }
                else -> convert(args.opt(next++), type)
            }
        }
        invoke(label, method) { method.invoke(module, *params.toTypedArray()) }
        // as JavaScript that awaits the call: the next line runs once the promise settles
        val end = System.nanoTime() + PROMISE_WAIT.toNanos()
        while (promise?.settled == false && System.nanoTime() < end) waitFor(Duration.ofMillis(20))
    }

    private fun invoke(label: String, method: Method, block: () -> Any?) {
        try {
            val result = block()
            if (method.getAnnotation(ReactMethod::class.java)?.isBlockingSynchronousMethod == true) {
                out.println("return $label: ${json(result)}")
            }
        } catch (e: InvocationTargetException) {
            out.println("error $label: ${e.targetException}")
        }
    }

    private fun createView(managerName: String, tag: Int) {
        val manager = viewManagers[managerName] ?: return out.println("error: no view manager $managerName")
        val themed = ThemedReactContext(context, activity, null, -1)
        val view = manager.createView(tag, themed, null, null, JSResponderHandler())
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        views[tag] = manager to view
        view.id = View.NO_ID
        hierarchy.addRootView(tag, view)
    }

    private fun setProp(tag: Int, name: String, value: Any?) {
        val (manager, view) = views[tag] ?: return out.println("error: no view $tag")
        manager.updateProperties(view, ReactStylesDiffMap(toMap(JSONObject().put(name, value))))
    }

    private fun command(tag: Int, name: String, args: JSONArray) {
        val (manager, view) = views[tag] ?: return out.println("error: no view $tag")
        // a manager that exports its commands gets their numbers, as JavaScript sends them
        val id = manager.commandsMap?.get(name)
        if (id != null) manager.receiveCommand(view, id, toArray(args)) else manager.receiveCommand(view, name, toArray(args))
    }

    /** Turns the device's network on or off, as its network switch does. */
    private fun network(on: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setActiveNetworkInfo(
            if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
        )
        out.println("network ${if (on) "on" else "off"}")
    }

    /** Runs the main looper for [duration] of real time, so that servers and timers can work. */
    private fun waitFor(duration: Duration) {
        val end = System.nanoTime() + duration.toNanos()
        while (System.nanoTime() < end) {
            Thread.sleep(20)
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            idle()
        }
    }

    /**
     * Runs what the main looper has due now, for 200 ms of real time at most: a view that lays
     * itself out again after each layout (the player's) never lets it idle.
     */
    private fun runDue() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.nanoTime() + 200_000_000
        while (System.nanoTime() < end) {
            val next = looper.nextScheduledTaskTime
            if (next == Duration.ZERO || next.toMillis() > SystemClock.uptimeMillis()) break
            looper.runOneTask()
        }
    }

    private fun idle() {
        runDue()
        closeFinishing()
        openStartedActivities()
        runServices()
        printNotifications()
    }

    /** Hands a push message to the app's push plugin (the service for FCM's messages) through FCM's stand-in. */
    @Suppress("UNCHECKED_CAST")
    private fun push(message: JSONObject) {
        val found = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        val type = Class.forName(found.single().serviceInfo.name) as Class<FirebaseMessagingService>
        val plugin = Robolectric.buildService(type).create()
        FcmStandIn.deliver(plugin.get(), message.keys().asSequence().associateWith { message.get(it).toString() })
        plugin.destroy()
    }

    private val shown = HashSet<Int>()

    /** Prints each notification the app posts: its title, text, style and the extras of its click. */
    private fun printNotifications() {
        val manager = app.getSystemService(android.app.NotificationManager::class.java)
        shadowOf(manager).allNotifications.filter { shown.add(System.identityHashCode(it)) }.forEach { n ->
            val extras = n.extras
            val click = n.contentIntent?.let { shadowOf(it).savedIntent }
            out.println("notification ${extras.getCharSequence(Notification.EXTRA_TITLE)}: ${extras.getCharSequence(Notification.EXTRA_TEXT)}, " +
                "style ${extras.getString(Notification.EXTRA_TEMPLATE)?.substringAfterLast('$')}, channel ${n.channelId}, " +
                "click ${click?.data ?: click?.component?.className} ${json(extras(click))}")
        }
    }

    private val services = LinkedHashMap<String, ServiceController<out Service>>()

    /**
     * Creates and starts each service that the app started, as Android does, and destroys each one
     * that was stopped or stopped itself; prints what they show in the foreground.
     */
    @Suppress("UNCHECKED_CAST")
    private fun runServices() {
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component?.className ?: continue
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }
            controller.startCommand(0, 1)
            runDue()
            val notification = shadowOf(controller.get()).lastForegroundNotification
            out.println("service $name started: foreground ${notification?.extras?.getCharSequence(Notification.EXTRA_TITLE)}")
        }
        while (true) {
            val name = shadowOf(app).nextStoppedService?.component?.className ?: break
            services.remove(name)?.destroy()?.also { out.println("service $name stopped") }
        }
        services.entries.filter { shadowOf(it.value.get()).isStoppedBySelf }.forEach { (name, controller) ->
            services.remove(name)
            controller.destroy()
            out.println("service $name stopped itself")
        }
    }

    /** Starts each activity that the app asked for, and saves what it shows. */
    private fun openStartedActivities() {
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedActivity ?: return
            val component = intent.component
            val type = component?.let { runCatching { Class.forName(it.className) }.getOrNull() }
            // React Native's activity shows JavaScript screens, which can't run here: the host stands in for it
            if (type == null || !Activity::class.java.isAssignableFrom(type) || ReactActivity::class.java.isAssignableFrom(type)) {
                out.println("intent ${intent.action}: ${intent.data ?: component?.className ?: ""} ${json(extras(intent))}")
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(type as Class<Activity>, intent).setup()
            val opened = controller.get()
            save(opened, type.simpleName)
            lastOpened = opened
            lastOpenedController = controller
        }
    }

    private fun extras(intent: Intent?) = intent?.extras?.let { b -> b.keySet().associateWith { b.get(it) } }

    private var lastOpened: Activity? = null
    private var lastOpenedController: ActivityController<Activity>? = null

    /**
     * As Android does, the activity opened last, once it finishes, is paused, stopped and destroyed;
     * one that was in front gives the front back to the host's activity, which is resumed.
     */
    private fun closeFinishing() {
        val controller = lastOpenedController?.takeIf { it.get().isFinishing && !it.get().isDestroyed } ?: return
        val state = (controller.get() as LifecycleOwner).lifecycle.currentState
        if (state == Lifecycle.State.RESUMED) {
            controller.pause()
            activityController.pause().resume()
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
        controller.destroy()
    }

    /** The activity opened last, while it is still open. */
    private fun openController() = lastOpenedController?.takeIf { !it.get().isFinishing && !it.get().isDestroyed }

    /**
     * As Home does, the user leaves the activity opened last, which pauses and stops; one that
     * entered picture-in-picture is told so, as Android tells it, and stays paused.
     */
    private fun background() {
        val controller = openController() ?: return
        controller.userLeaving().pause()
        val opened = controller.get()
        if (opened.isInPictureInPictureMode) {
            opened.onPictureInPictureModeChanged(true, opened.resources.configuration)
            out.println("picture-in-picture ${opened.javaClass.name}")
        } else {
            controller.stop()
        }
    }

    private fun foreground() {
        val controller = openController() ?: return
        if (controller.get().isInPictureInPictureMode) return
        controller.start().resume()
    }

    /** Turns the pager of the activity opened last to page [index], as a swipe does, and saves it. */
    private fun page(index: Int, name: String) {
        val opened = lastOpened ?: return out.println("error: no activity opened")
        opened.window.decorView.firstDescendant(ViewPager::class.java)?.setCurrentItem(index, false)
            ?: opened.window.decorView.firstDescendant(ViewPager2::class.java)?.setCurrentItem(index, false)
        save(opened, name)
    }

    /**
     * Taps the view [idName] (or the one showing that text, a Compose text too) that the dialog
     * shown last, else the activity opened last, else the host's activity shows (the one on screen,
     * where a pager holds several), at [percent] % of its width, as a finger does: down, then up,
     * through its window at that point on screen. One that isn't shown yet (a sheet on its way) is
     * waited for, 5 s at most.
     */
    private fun tap(idName: String, percent: Float, holdSeconds: Double) {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        val (root, bounds) = (0 until 100).firstNotNullOfOrNull { attempt ->
            if (attempt > 0) waitFor(Duration.ofMillis(50))
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            listOfNotNull(dialog, openController()?.get()?.window?.decorView, activity.window.decorView).firstNotNullOfOrNull { root ->
                root.allDescendants().firstOrNull { (it.id == id || (it as? TextView)?.text?.toString() == idName) && it.isShown && it.getGlobalVisibleRect(Rect()) }?.let { view ->
                    val at = IntArray(2).also { view.getLocationInWindow(it) }
                    view.rootView to RectF(at[0].toFloat(), at[1].toFloat(), at[0] + view.width.toFloat(), at[1] + view.height.toFloat())
                } ?: root.semanticsNodes().firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == idName } == true && !node.boundsInWindow.isEmpty }
                    ?.let { root to it.boundsInWindow.toAndroidRectF() }
            }
        } ?: return out.println("error: no view $idName shown")
        val x = bounds.left + bounds.width() * percent / 100
        val y = bounds.centerY()
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        if (holdSeconds > 0) {
            waitFor(Duration.ofMillis((holdSeconds * 1000).toLong()))
            out.println("held $idName")
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0))
        out.println("tap $idName")
    }

    /**
     * Types [text] into the (Compose) text field of the activity opened last, as a keyboard does,
     * presses the keyboard's action, and saves the activity as [name] once it has settled (2 s).
     */
    private fun type(name: String, text: String) {
        val opened = lastOpened ?: return out.println("error: no activity opened")
        fun field() = opened.window.decorView.semanticsNodes().firstOrNull { SemanticsActions.SetText in it.config }
        val set = field()?.config?.get(SemanticsActions.SetText)?.action ?: return out.println("error: no text field shown")
        set(AnnotatedString(text))
        waitFor(Duration.ofMillis(100))
        field()?.config?.getOrNull(SemanticsActions.OnImeAction)?.action?.invoke()
        out.println("type $text")
        waitFor(Duration.ofSeconds(2))
        save(opened, name)
    }

    /** Saves what [activity] shows once its next frame is drawn. */
    private fun save(activity: Activity, name: String) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(50))
        runDue()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        screens.mkdirs()
        val file = File(screens, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        out.println("screen ${activity.javaClass.name}: ${file.path}")
    }

    // What React Native's native bridge would do: JavaScript modules, queues, the UI manager.

    private fun catalyst(method: Method, args: Array<Any?>): Any? = when (method.name) {
        "getReactQueueConfiguration" -> proxy(ReactQueueConfiguration::class.java) { m, _ ->
            if (m.name.endsWith("Thread")) proxy(MessageQueueThread::class.java, ::queue) else null
        }
        "getJSModule" -> jsModule(args[0] as Class<*>)
        "hasNativeModule" -> modules.values.any { (args[0] as Class<*>).isInstance(it) }
        "getNativeModule" -> when (val key = args[0]) {
            is String -> modules[key]
            UIManager::class.java -> uiManager
            UIManagerModule::class.java -> uiManagerModule
            else -> modules.values.firstOrNull { (key as Class<*>).isInstance(it) }
        }
        "getNativeModules" -> modules.values
        else -> default(method)
    }

    private fun queue(method: Method, args: Array<Any?>): Any? = when (method.name) {
        "runOnQueue" -> main.post(args[0] as Runnable)
        "callOnQueue" -> FutureTask(args[0] as java.util.concurrent.Callable<*>).also { main.post(it) }
        "isOnThread", "isIdle" -> Looper.myLooper() == Looper.getMainLooper() || method.name == "isIdle"
        else -> default(method)
    }

    /** React Native's UI manager as modules reach it for their UI blocks, which run on the main looper. */
    private val hierarchy by lazy { NativeViewHierarchyManager(ViewManagerRegistry(viewManagers.values.toList())) }

    private val uiManagerModule by lazy {
        object : UIManagerModule(context, viewManagers.values.toList(), 0) {
            override fun addUIBlock(block: UIBlock) {
                // what fails there, React Native reports (as a red screen)
                main.post { runCatching { block.execute(hierarchy) }.onFailure { out.println("error UI block: $it") } }
            }
        }
    }

    private val eventDispatcher: EventDispatcher = proxy(EventDispatcher::class.java) { method, args ->
        if (method.name == "dispatchEvent") (args[0] as Event<*>).dispatch(jsModule(RCTEventEmitter::class.java))
        default(method)
    }

    private val uiManager: Any = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(UIManager::class.java, NativeModule::class.java)
    ) { self, method, args ->
        when (method.name) {
            "getEventDispatcher" -> eventDispatcher
            "equals" -> self === args?.get(0)
            "hashCode" -> System.identityHashCode(self)
            else -> default(method)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> jsModule(type: Class<T>): T = proxy(type) { method, args ->
        when {
            type.simpleName == "RCTDeviceEventEmitter" && method.name == "emit" -> {
                out.println("event ${args[0]}: ${json(args.getOrNull(1))}")
                answer(args[0] as String, args.getOrNull(1))
            }
            method.name == "receiveEvent" ->
                out.println("view event ${args[args.size - 3]} ${args[args.size - 2]}: ${json(args.last())}")
            else -> out.println("js ${type.simpleName}.${method.name}: ${json(args.toList())}")
        }
        default(method)
    }

    /** Answers an event with each `on` line that names it, as JavaScript's listener would. */
    private fun answer(event: String, payload: Any?) {
        val values = (plain(payload) as? Map<*, *>).orEmpty()
        answers.filter { it.first == event }.forEach { (_, line) ->
            val filled = Regex("\\$\\{([^}]+)}").replace(line) { m ->
                val value = values[m.groupValues[1]]
                if (value is String) JSONObject.quote(value).removeSurrounding("\"") else JSONObject.wrap(value).toString()
            }
            main.post { runLine(filled) }
        }
    }

    private inner class HostPromise(private val label: String) : Promise {
        @Volatile
        var settled = false

        override fun resolve(value: Any?) {
            out.println("promise $label resolved: ${json(value)}")
            settled = true
        }

        override fun reject(code: String?, message: String?) = rejected(code, message)
        override fun reject(code: String?, throwable: Throwable?) = rejected(code, throwable?.message)
        override fun reject(code: String?, message: String?, throwable: Throwable?) = rejected(code, message)
        override fun reject(throwable: Throwable) = rejected(null, throwable.message)
        override fun reject(throwable: Throwable, userInfo: WritableMap) = rejected(null, throwable.message)
        override fun reject(code: String, userInfo: WritableMap) = rejected(code, null)
        override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = rejected(code, throwable?.message)
        override fun reject(code: String?, message: String?, userInfo: WritableMap) = rejected(code, message)
        override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = rejected(code, message)
        @Deprecated("React Native's own") override fun reject(message: String) = rejected(null, message)
        private fun rejected(code: String?, message: String?) {
            out.println("promise $label rejected: $code $message")
            settled = true
        }
    }

    companion object {
        private val PROMISE_WAIT = Duration.ofSeconds(20)

        @Suppress("UNCHECKED_CAST")
        private fun <T> proxy(type: Class<T>, handler: (Method, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
                when (method.name) {
                    "equals" -> self === args?.get(0)
                    "hashCode" -> System.identityHashCode(self)
                    else -> handler(method, args ?: emptyArray())
                }
            } as T

        private fun default(method: Method): Any? = when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Double.TYPE -> 0.0
            java.lang.Float.TYPE -> 0f
            String::class.java -> if (method.name == "getName") "UIManager" else null
            else -> if (method.name == "toString") "host proxy" else null
        }

        private fun parse(text: String): Any? = JSONTokener(text).nextValue()

        /** A JSON value as the parameter type of a @ReactMethod takes it. */
        private fun convert(value: Any?, type: Class<*>): Any? = when {
            value == null || value == JSONObject.NULL -> if (type.isPrimitive) default(type) else null
            type == String::class.java -> value.toString()
            type == ReadableMap::class.java -> toMap(value as JSONObject)
            type == ReadableArray::class.java -> toArray(value as JSONArray)
            type == com.facebook.react.bridge.Dynamic::class.java -> DynamicFromObject(plain(toValue(value)))
            type == java.lang.Boolean.TYPE || type == java.lang.Boolean::class.java -> value as Boolean
            type == Integer.TYPE || type == Integer::class.java -> (value as Number).toInt()
            type == java.lang.Long.TYPE || type == java.lang.Long::class.java -> (value as Number).toLong()
            type == java.lang.Float.TYPE || type == java.lang.Float::class.java -> (value as Number).toFloat()
            else -> (value as Number).toDouble()
        }

        private fun default(type: Class<*>): Any = when (type) {
            java.lang.Boolean.TYPE -> false
            else -> 0
        }

        /** JSON as React Native hands it to Java: maps and arrays, every number a double. */
        private fun toValue(value: Any?): Any? = when (value) {
            is JSONObject -> toMap(value)
            is JSONArray -> toArray(value)
            is Number -> value.toDouble()
            JSONObject.NULL -> null
            else -> value
        }

        /** As React Native's native maps and arrays, whose hash maps and lists are deep. */
        private class HostMap : JavaOnlyMap() {
            override fun toHashMap() = HashMap(entryIterator.asSequence().associate { it.key to plain(it.value) })

            // as React Native's native map: a number or boolean that is missing or null throws NoSuchKeyException
            override fun getBoolean(name: String) = if (isNull(name)) throw NoSuchKeyException(name) else super.getBoolean(name)

            override fun getDouble(name: String) = if (isNull(name)) throw NoSuchKeyException(name) else super.getDouble(name)

            override fun getInt(name: String) = if (isNull(name)) throw NoSuchKeyException(name) else super.getInt(name)
        }

        private class HostArray : JavaOnlyArray() {
            override fun toArrayList() = ArrayList((0 until size()).map { i ->
                plain(when (getType(i)) {
                    ReadableType.Null -> null
                    ReadableType.Map -> getMap(i)
                    ReadableType.Array -> getArray(i)
                    ReadableType.Number -> getDouble(i)
                    ReadableType.Boolean -> getBoolean(i)
                    ReadableType.String -> getString(i)
                })
            })
        }

        private fun toMap(json: JSONObject): JavaOnlyMap = HostMap().apply {
            json.keys().forEach { key ->
                when (val v = toValue(json.get(key))) {
                    null -> putNull(key)
                    is String -> putString(key, v)
                    is Boolean -> putBoolean(key, v)
                    is Double -> putDouble(key, v)
                    is ReadableMap -> putMap(key, v)
                    is ReadableArray -> putArray(key, v)
                }
            }
        }

        private fun toArray(json: JSONArray): JavaOnlyArray = HostArray().apply {
            for (i in 0 until json.length()) {
                when (val v = toValue(json.get(i))) {
                    null -> pushNull()
                    is String -> pushString(v)
                    is Boolean -> pushBoolean(v)
                    is Double -> pushDouble(v)
                    is ReadableMap -> pushMap(v)
                    is ReadableArray -> pushArray(v)
                }
            }
        }

        /** React Native's maps and arrays as plain Java maps and lists. */
        private fun plain(value: Any?): Any? = when (value) {
            is ReadableMap -> value.toHashMap().mapValues { plain(it.value) }
            is ReadableArray -> value.toArrayList().map { plain(it) }
            is Map<*, *> -> value.entries.associate { it.key.toString() to plain(it.value) }
            is Iterable<*> -> value.map { plain(it) }
            is Array<*> -> value.map { plain(it) }
            else -> value
        }

        fun json(value: Any?): String = JSONObject.wrap(plain(value))?.toString() ?: "null"
    }
}

/** The first view of [type] in this view's tree, this view included. */
internal fun View.allDescendants(): Sequence<View> = sequenceOf(this) +
    ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).allDescendants() } } ?: emptySequence())

/** The Compose nodes (unmerged) of the Compose views below this view, laid out as a frame's drawing would. */
@OptIn(ExperimentalComposeUiApi::class)
internal fun View.semanticsNodes(): Sequence<SemanticsNode> = allDescendants().filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
    .flatMap { root -> generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { it.flatMap { node -> node.children }.ifEmpty { null } }.flatten() }

internal fun <T : View> View.firstDescendant(type: Class<T>): T? = type.takeIf { it.isInstance(this) }?.cast(this)
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).firstDescendant(type) } }
