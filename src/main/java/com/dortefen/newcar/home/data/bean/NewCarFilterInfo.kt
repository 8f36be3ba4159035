/*
 * Describes one filter group as parsed data and builds new lists from it for display. A group
 * either holds its items directly in data or holds letter-tagged sub-groups in moreData. copyData
 * and copyMoreData return new lists built from each item's copy(). copyBrandData flattens the
 * sub-groups into one list with a header item per letter and records each header's index in
 * letters. Each of the three returns null when its source list is null.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.newcar.base.NewCarBaseType
import com.dortefen.newcar.commonlib.widget.letterview.Letter

import java.util.ArrayList

class NewCarFilterInfo : NewCarBaseType() {

    @JvmField var itemtype: String? = ""
    @JvmField var minAllow: Int = 0
    @JvmField var maxAllow: Int = 100
    @JvmField var title: String? = ""
    @JvmField var moreData: MutableList<NewCarFilterInfo>? = null
    @JvmField var isMulti: Boolean = false
    @JvmField var letter: String? = ""
    @JvmField var data: MutableList<NewCarFilterItem>? = null
    @JvmField var letters: MutableList<Letter>? = null
    @JvmField var minPrice: Int = 0
    @JvmField var maxPrice: Int = 0

    fun getTitle(): String?{
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getItemtype(): String? {
        return itemtype
    }

    fun setItemtype(itemtype: String?) {
        this.itemtype = itemtype
    }

    fun getMinPrice(): Int {
        return minPrice
    }

    fun setMinPrice(minPrice: Int) {
        this.minPrice = minPrice
    }

    fun getMaxPrice(): Int {
        return maxPrice
    }

    fun setMaxPrice(maxPrice: Int) {
        this.maxPrice = maxPrice
    }

    fun getMinAllow(): Int{
        return minAllow
    }

    fun setMinAllow(minAllow: Int) {
        this.minAllow = minAllow
    }

    fun getMaxAllow(): Int {
        return maxAllow
    }

    fun setMaxAllow(maxAllow: Int) {
        this.maxAllow = maxAllow
    }

    fun getMoreData(): MutableList<NewCarFilterInfo>? {
        return moreData
    }

    fun setMoreData(moreData: MutableList<NewCarFilterInfo>?) {
        this.moreData = moreData
    }

    fun getLetters(): MutableList<Letter>? {
        return letters
    }

    fun setLetters(letters: MutableList<Letter>?) {
        this.letters = letters
    }

    fun isMulti(): Boolean {
        return isMulti
    }

    fun setMulti(multi: Boolean) {
        isMulti = multi
    }

    fun getLetter(): String?{
        return letter
    }

    fun setLetter(letter: String?) {
        this.letter = letter
    }

    fun getData(): MutableList<NewCarFilterItem>? {
        return data
    }

    fun setData(data: MutableList<NewCarFilterItem>?) {
        this.data = data
    }

    fun copyData(): MutableList<NewCarFilterItem>? {
        val data = this.data
        if (data != null) {
            val list = mutableListOf<NewCarFilterItem>()
            for (info in data) {
                list.add(info.copy())
            }
            return list
        }
        return null
    }

    /**
     * Each call replaces letters with a new list. It also sets itemtype on the original moreData
     * items before copying them, not only on the copies. A sub-group with null or empty data adds
     * neither a header nor a letters entry. Example: sub-group A with 2 items and B with 1 item
     * gives [headerA, a1, a2, headerB, b1], with letters A at 0 and B at 3.
     */
    fun copyBrandData(): MutableList<NewCarFilterItem>? {
        val itemtype = this.itemtype
        val moreData = this.moreData
        if (moreData != null) {
            val list = mutableListOf<NewCarFilterItem>()
            letters = mutableListOf<Letter>()
            for (bean in moreData) {
                val data = bean.getData()
                if (data != null && data.size > 0) {
                    val letter = bean.getLetter()
                    val letterItem = NewCarFilterItem()
                    letterItem.setLetter(letter)
                    // Reading list.size before the header is added gives the header's own index in
                    // the flattened list.
                    letters?.add(Letter(letter, list.size))

                    list.add(letterItem)
                    val beanData = bean.getData()
                    if (beanData != null) {
                        for (i in beanData.indices) {
                            beanData[i].setItemtype(itemtype)
                            list.add(beanData[i].copy())
                        }
                    }
                }
            }
            return list
        }
        return null

    }

    /**
     * Each returned group takes this group's multi flag, itemtype and title rather than the
     * sub-group's, and gets the sub-group's items through copyData. The sub-group's letter,
     * moreData and price fields are not carried over, and a sub-group with null data yields a
     * group with null data.
     */
    fun copyMoreData(): MutableList<NewCarFilterInfo>? {
        val moreData = this.moreData
        if (moreData != null) {
            val list = mutableListOf<NewCarFilterInfo>()
            for (bean in moreData) {
                val newCarFilterInfo = NewCarFilterInfo()
                newCarFilterInfo.setMulti(this.isMulti)
                newCarFilterInfo.setItemtype(this.itemtype)
                newCarFilterInfo.setTitle(this.title)
                newCarFilterInfo.setData(bean.copyData())
                list.add(newCarFilterInfo)
            }
            return list
        }
        return null

    }

}
