/*
 * Serializable response with a code, a message and non-null LoginData.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class LoginResponse(val code: Int, val message: String, val data: LoginData) : Serializable
