/*
 * Constants naming logged action kinds, such as sorting, city selection and phone.
 */
package com.dortefen.newcar.seriesdetail.detail.card

enum class ActionLogType {
    SORT_INSTANCE, SELECT_CITY, PHONE, ALl_DEALER, ITEM_CLICK
}
