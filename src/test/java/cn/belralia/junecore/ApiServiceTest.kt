/*
 * Checks that the Retrofit service's putRaw issues an HTTP PUT by pointing it at a throwaway
 * loopback server that records the request method.
 */
package cn.belralia.junecore

import cn.belralia.junecore.net.retrofit.RetrofitProvider
import cn.belralia.moviefans.Harness
import com.sun.net.httpserver.HttpServer
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetSocketAddress

class ApiServiceTest : Harness() {
    @Test
    fun putRawSendsAPut() {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var method = ""
        // The method is recorded before the response is sent, so it is set once execute() returns;
        // a length of -1 means no body.
        http.createContext("/") { ex -> method = ex.requestMethod; ex.sendResponseHeaders(200, -1); ex.close() }
        http.start()
        try {
            RetrofitProvider.getService().putRaw("http://127.0.0.1:${http.address.port}/raw", RequestBody.create(null, "{}")).execute()
            assertEquals("PUT", method)
        } finally {
            http.stop(0)
        }
    }
}
