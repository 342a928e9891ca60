/*
 * Memberless IModel subtype; CommonModel implements it and MeContract.MeModelApi extends it.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel

interface CommonContract : IModel
