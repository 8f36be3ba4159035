/*
 * Comment view contract with no members beyond ICarViewContract.
 */
package com.dortefen.newcar.detail.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract

interface ICommentViewContract : ICarViewContract
