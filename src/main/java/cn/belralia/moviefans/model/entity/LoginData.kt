/*
 * Serializable login payload with the same five nullable strings as User.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class LoginData(val name: String?, val phone: String?, val refreshToken: String?, val token: String?, val userid: String?) : Serializable
