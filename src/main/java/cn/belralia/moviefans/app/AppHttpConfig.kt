package cn.belralia.moviefans.app

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import cn.belralia.junecore.errorhandler.ResponseErrorListener
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The app's answer to a failed request. The server replies {"code":..,"message":..}: 1000 is
 * success, any other code shows the server's message. A request that got no reply shows its
 * error.
 */
class AppHttpConfig : ResponseErrorListener {

    override fun handleResponseError(context: Context?, throwable: Throwable) {
        var code = -1
        var message = throwable.message
        if (throwable is HttpException) {
            try {
                val body = JSONObject(throwable.response()?.errorBody()?.string())
                code = body.optInt("code", code)
                message = body.optString("message", message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (code != 1000 && context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
