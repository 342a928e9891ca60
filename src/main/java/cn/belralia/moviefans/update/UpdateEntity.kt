/*
 * Serializable holder for one update record, with every field kept as a string.
 */
package cn.belralia.moviefans.update

import java.io.Serializable

data class UpdateEntity(val content: String, val forceupdate: String, val MD5: String, val title: String, val url: String, val version: String, val createtime: String) : Serializable
