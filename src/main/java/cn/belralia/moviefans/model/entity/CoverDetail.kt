package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** Topic header: subscribe becomes isFollow, isHeart isHead and heartCount likeCount. */
class CoverDetail(val id: Int, val createUserId: Int, val title: String, val info: String, val summary: String, val img: String,
                  var isFollow: Int, var isHead: Int, var likeCount: Int) : Serializable
