/*
 * Serializable profile data: nullable name, avatar and introduction strings.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class MineData(val name: String?, val avatar: String?, val introduction: String?) : Serializable
