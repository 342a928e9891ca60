/*
 * Memberless IModel subtype that adds nothing to IModel itself.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel

interface OfflineContract : IModel
