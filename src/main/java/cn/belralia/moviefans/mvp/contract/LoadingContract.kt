/*
 * Memberless IModel subtype that LoadingModel implements directly.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel

interface LoadingContract:IModel{

}
