package cn.belralia.moviefans

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.User
import cn.belralia.moviefans.server.AppStart
import cn.belralia.moviefans.server.BackendServer
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.jzvd.upnp.service.ClingUpnpService
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app as it joins itself (its Application, screens and presenters) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class Harness {
    lateinit var server: BackendServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        server = BackendServer().start()
        // Robolectric hands a bound service's binder only when told which one.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClingUpnpService::class.java),
                Robolectric.setupService(ClingUpnpService::class.java).onBind(null))
        // Each test is a new app process, whose download engine (a process-wide singleton) knows no task yet.
        val engine = cn.jzvd.download.manager.DownloadManager.getInstance()
        fun field(name: String) = cn.jzvd.download.manager.DownloadManager::class.java.getDeclaredField(name).apply { isAccessible = true }
        (field("tasks").get(engine) as MutableMap<*, *>).clear()
        (field("netPaused").get(engine) as MutableList<*>).clear()
        field("state").setInt(engine, 1)
    }

    @After
    fun stopBackend() = server.stop()

    /** Lets the background requests come back and the main looper run them. */
    fun settle(millis: Long = 1500) = AppStart.settle(millis)

    inline fun <reified A : Activity> launch(vararg extras: Pair<String, Any>): A {
        val intent = Intent(app, A::class.java)
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            is String -> intent.putExtra(k, v)
            is java.io.Serializable -> intent.putExtra(k, v)
        }
        val activity = Robolectric.buildActivity(A::class.java, intent).setup().get()
        settle()
        return activity
    }

    fun click(view: View) {
        view.performClick()
        settle(800)
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun started(cls: Class<*>) = nextStarted()!!.also { assertEquals(cls.name, it.component!!.className) }

    fun <T : View> View.f(id: Int): T = findViewById<T>(id)!!

    /** Page i of the main screen's pager, opened as the bottom bar does. */
    fun openTab(i: Int): View {
        val main = launch<MainActivity>()
        main.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = i
        settle()
        return main.getFragments()[i].view!!
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Signs a user in at the backend and stores it as the app's login does. */
    fun login(phone: String = "13800000000"): User {
        post("api/login/sms", "phone" to phone, "deviceid" to "test")
        val data = JSONObject(post("api/login/phone", "phone" to phone, "code" to server.lastSmsCode(phone), "deviceid" to "test"))
                .getJSONObject("data")
        val user = User()
        user.name = data.optString("name")
        user.phone = phone
        user.token = data.getString("token")
        user.userid = data.getString("userid")
        DbManager.getInstance().userHelper.saveUser(user)
        return user
    }

    fun post(path: String, vararg form: Pair<String, String>): String {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        return OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).post(body).build()).execute().body()!!.string()
    }
}
