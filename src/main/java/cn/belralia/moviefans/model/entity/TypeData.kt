/*
 * A video type: its id, name and nullable list of filter categories.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class TypeData(val id: Int, val name: String, val categories: MutableList<TypeCate>?) : Serializable
