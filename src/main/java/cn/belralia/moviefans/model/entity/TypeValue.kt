package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** isSelected is filter state only. */
data class TypeValue(val id: Int, val typeId: Int, val categoryId: Int, val name: String?, var isSelected: Boolean) : Serializable
