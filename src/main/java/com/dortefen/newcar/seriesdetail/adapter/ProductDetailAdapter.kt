/*
 * Shows the parameter tab's cards (power, space, safety, three configuration experiences and a
 * purchase calculator) in a RecyclerView and logs each card once while it stays on screen.
 * setAdapetrData swaps in a list of (card type, bean) pairs. getItemViewType turns each position
 * into the type's value, and onCreateViewHolder hands out the one cached view kept for that type.
 * onBindViewHolder fills that view from its bean, through SeriesBrandCardVH or bindData, only the
 * first time. The cached card fields are the state that links view creation to exposure logging:
 * showActionLog copies each card's top and bottom into cardPoints, and showAction decides from
 * those bounds which show logs and retain events to send.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.seriesdetail.adapter.viewHolder.SeriesBrandCardVH
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardBase
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardCalculatorBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigDriveBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigRideBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigTransportBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardPowerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardSafetyBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardSpaceBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardType
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardCalculator
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardConfigurationDrive
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardConfigurationRide
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardConfigurationTransport
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardPower
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardSafe
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardSpace
import com.dortefen.newcar.seriesdetail.retain.RetainActionEnum
import com.dortefen.newcar.seriesdetail.retain.RetainActionFinish
import com.dortefen.rx.RxDataManager

/**
 * des:车系参数 tab 的 adapter，包含有动力，空间，安全配置 等卡片　
 */
class ProductDetailAdapter(context: Context) : SeriesBaseAdapter<SeriesProductCardBean, ProductDetailAdapter.DetailHolder>(context) {

    /**
     * Each field holds the latest view built for its card type; onCreateViewHolder replaces it,
     * and showActionLog reads its top and bottom, using -1 while it is still null.
     */
    private var cardPower: SeriesCardPower? = null
    private var cardSpace: SeriesCardSpace? = null
    private var cardSafety: SeriesCardSafe? = null
    private var cardDrive: SeriesCardConfigurationDrive? = null
    private var cardRide: SeriesCardConfigurationRide? = null
    private var cardTransport: SeriesCardConfigurationTransport? = null
    private var cardCalculator: SeriesCardCalculator? = null

    /**
     * Zero means not yet measured; showAction fills it on first use and keeps it after that.
     */
    private var screenHeight = 0

    /**
     * Empty at the start, so getItemCount returns 0 until data arrives.
     */
    private var cardInfoList: List<Pair<SeriesProductCardType, SeriesProductCardBase>> = mutableListOf()

    private val seriesBrandCardVH = SeriesBrandCardVH(context)

    override fun setAdapetrData(data: SeriesProductCardBean) {
        // A null cardList becomes an empty list; notifyDataSetChanged then rebinds every position,
        // though beans already marked isInit are skipped in onBindViewHolder.
        cardInfoList = data.cardList ?: mutableListOf()
        notifyDataSetChanged()
    }

    /**
     * Keyed by the card's log name, and kept between calls so that each entry's isWrite flag lasts
     * across scrolls.
     */
    private var cardPoints: MutableMap<String, Point> = mutableMapOf()

    /**
     * top and bottom are the card view's position within its parent, or -1 when the card was never
     * created; isWrite records that a show log was already written while the card stayed visible.
     */
    data class Point(val top: Int, val bottom: Int, var isWrite: Boolean)

    /**
     * Each call rebuilds all seven entries from the cards' current positions, so the result is
     * only meaningful after layout. The old isWrite value is carried over, so a card that is still
     * visible is not logged again.
     */
    fun showActionLog() {
        //0.动力卡片
        cardPoints["动力卡片"] = Point(cardPower?.top ?: -1, cardPower?.bottom ?: -1, cardPoints["动力卡片"]?.isWrite ?: false)
        //1.空间卡片
        cardPoints["空间卡片"] = Point(cardSpace?.top ?: -1, cardSpace?.bottom ?: -1, cardPoints["空间卡片"]?.isWrite ?: false)
        //2.安全卡片
        cardPoints["安全卡片"] = Point(cardSafety?.top ?: -1, cardSafety?.bottom ?: -1, cardPoints["安全卡片"]?.isWrite ?: false)
        //3.配置-驾驶体验
        cardPoints["配置-驾驶体验"] = Point(cardDrive?.top ?: -1, cardDrive?.bottom ?: -1, cardPoints["配置-驾驶体验"]?.isWrite ?: false)
        //4.车配置-乘坐体验
        cardPoints["配置-乘坐体验"] = Point(cardRide?.top ?: -1, cardRide?.bottom ?: -1, cardPoints["配置-乘坐体验"]?.isWrite ?: false)
        //5.车配置-运输体验
        cardPoints["配置-运输体验"] = Point(cardTransport?.top ?: -1, cardTransport?.bottom ?: -1, cardPoints["配置-运输体验"]?.isWrite ?: false)
        //6.购车计算卡片
        cardPoints["购车计算卡片"] = Point(cardCalculator?.top ?: -1, cardCalculator?.bottom ?: -1, cardPoints["购车计算卡片"]?.isWrite ?: false)
        showAction()
    }

    private fun showAction() {

        // Read once and cached; every later call reuses the stored height.
        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(context)
        }
        for (key in cardPoints.entries) {
            //在屏幕中可见
            if (key.value.top in 1..(screenHeight - 1) || (key.value.top < SeriesAdapterManager.topHeight && key.value.bottom > SeriesAdapterManager.topHeight)) {
                // Writes at most one log per visible stretch; isWrite stays true until the card
                // leaves the screen.
                if (!key.value.isWrite) {
                    NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext, "newcar-line-index",
                            "product-detail-show", NewCarConfigStrategy.mCateId, hashMapOf("name" to key.key))
                    key.value.isWrite = true
                    // The driving-experience card posts retain event A1 and the calculator card
                    // posts A3, each time it newly becomes visible.
                    if (key.key == "配置-驾驶体验") {
                        RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A1))
                    }
                    if (key.key == "购车计算卡片") {
                        RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A3))
                    }
                }
            } else {
                // Clearing the flag lets the card log again the next time it scrolls back into
                // view.
                key.value.isWrite = false
            }
        }

    }

    /**
     * Each card type's view is built once and reused while it has no parent; otherwise a new one
     * is built. This keeps the card fields pointing at the views whose positions showActionLog reads.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailHolder {

        if (viewType == SeriesProductCardType.POWER.value) {
            // A View can have only one parent, so an attached cached card cannot be handed out
            // again; the new view replaces it in the field, and later position reads follow the
            // newest view.
            if (cardPower == null || cardPower!!.parent != null) {
                cardPower = SeriesCardPower(context)
            }
            return DetailHolder(cardPower!!)
        }
        if (viewType == SeriesProductCardType.SPACE.value) {
            if (cardSpace == null || cardSpace!!.parent != null) {
                cardSpace = SeriesCardSpace(context)
            }
            return DetailHolder(cardSpace!!)
        }
        if (viewType == SeriesProductCardType.SAFETY.value) {
            if (cardSafety == null || cardSafety!!.parent != null) {
                cardSafety = SeriesCardSafe(context)
            }
            return DetailHolder(cardSafety!!)
        }

        if (viewType == SeriesProductCardType.DRIVING_EXPERIENCE.value) {
            if (cardDrive == null || cardDrive!!.parent != null) {
                cardDrive = SeriesCardConfigurationDrive(context)
            }
            return DetailHolder(cardDrive!!)
        }
        if (viewType == SeriesProductCardType.RIDE_EXPERIENCE.value) {
            if (cardRide == null || cardRide!!.parent != null) {
                cardRide = SeriesCardConfigurationRide(context)
            }
            return DetailHolder(cardRide!!)
        }
        if (viewType == SeriesProductCardType.TRANSPORT_EXPERIENCE.value) {
            if (cardTransport == null || cardTransport!!.parent != null) {
                cardTransport = SeriesCardConfigurationTransport(context)
            }
            return DetailHolder(cardTransport!!)
        }
        if (viewType == SeriesProductCardType.CALCULATOR.value) {
            if (cardCalculator == null || cardCalculator!!.parent != null) {
                cardCalculator = SeriesCardCalculator(context)
            }
            return DetailHolder(cardCalculator!!)
        }
        // Unknown types, including the -1 from getItemViewType, get an empty TextView so
        // RecyclerView still receives a holder.
        return DetailHolder(TextView(context))
    }

    override fun getItemCount(): Int {
        return cardInfoList.size
    }

    override fun onBindViewHolder(holder: DetailHolder, position: Int) {
        // An exception thrown before isInit is set at the end is swallowed, so the bean stays
        // unmarked and the next bind tries again.
        try {
            // Skips positions outside the current list, which can occur when the list was replaced
            // between layout passes.
            if (position in cardInfoList.indices) {
                // The tag is set before the isInit check, so the view is tagged with its type's
                // param on every bind, including binds whose fill is skipped.
                holder.itemView.tag = cardInfoList[position].first.param

                // A bean is filled into a view only once; later binds of the same position return
                // here, and the view keeps whatever content it already shows.
                if (cardInfoList[position].second.isInit) {
                    return
                }

                // The view is chosen by its class, and the bean must also be the matching bean
                // class; on a mismatch the view is left as it is.
                if (holder.itemView is SeriesCardPower) {
                    val item = cardInfoList[position].second
                    if (item is SeriesProductCardPowerBean) {
                        seriesBrandCardVH.getPowerCardData(holder.itemView as SeriesCardPower, item)
                    }
                } else if (holder.itemView is SeriesCardSpace) {
                    val item = cardInfoList[position].second
                    if (item is SeriesProductCardSpaceBean) {
                        seriesBrandCardVH.getSpaceCardData(holder.itemView as SeriesCardSpace, item)
                    }

                } else if (holder.itemView is SeriesCardSafe) {
                    val item = cardInfoList[position].second
                    if (item is SeriesProductCardSafetyBean) {
                        seriesBrandCardVH.getSafetyCardData(holder.itemView as SeriesCardSafe, item)
                    }

                } else if (holder.itemView is SeriesCardConfigurationDrive) {
                    val item = cardInfoList[position].second
                    if (item is SeriesProductCardConfigDriveBean) {
                        seriesBrandCardVH.getDriveCardData(holder.itemView as SeriesCardConfigurationDrive, item)
                    }
                } else if (holder.itemView is SeriesCardConfigurationRide) {
                    val item = cardInfoList[position].second
                    if (item is SeriesProductCardConfigRideBean) {
                        seriesBrandCardVH.getRideCardData(holder.itemView as SeriesCardConfigurationRide, item)
                    }

                } else if (holder.itemView is SeriesCardConfigurationTransport) {
                    val item = cardInfoList[position].second
                    if (item is SeriesProductCardConfigTransportBean) {
                        seriesBrandCardVH.getTransportCardData(holder.itemView as SeriesCardConfigurationTransport, item)
                    }
                } else if (holder.itemView is SeriesCardCalculator) {
                    val item = cardInfoList[position].second
                    if (item is SeriesProductCardCalculatorBean) {
                        (holder.itemView as SeriesCardCalculator).bindData(item)
                    }
                }
                // Runs even when no branch matched, so a mismatched pair is never tried again for
                // this bean.
                cardInfoList[position].second.isInit = true
            }
        } catch (e: Exception) {

        }
    }

    override fun getItemViewType(position: Int): Int {
        try {
            // Positions past the end of the list map to -1, which onCreateViewHolder answers with
            // a plain TextView.
            return if (position < cardInfoList.size) {
                cardInfoList[position].first.value
            } else {
                -1
            }
        } catch (e: Exception) {
            // Any failure during the lookup also yields -1, which leads to the same TextView
            // fallback.
            return -1
        }

    }

    override fun setAdapterType(): String {
        return "product_tab_datail"
    }

    inner class DetailHolder(itemView: View) : BaseRecycleAdapter.BaseViewHolder(itemView)
}
