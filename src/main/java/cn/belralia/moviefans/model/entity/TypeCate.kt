/*
 * One filter category, holding a nullable mutable list of TypeValue entries.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class TypeCate(val values: MutableList<TypeValue>?) : Serializable
