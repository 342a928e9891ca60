/*
 * Response with a result code and a Data holding one address string.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** data.url is URL-encoded. */
data class ToolsPlay(val code: Int, val data: Data) : Serializable {
    data class Data(val url: String) : Serializable
}
