/*
 * Serializable response with a code, a message and nullable MineData.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class Mine(val code: Int, val message: String, val data: MineData?) : Serializable
