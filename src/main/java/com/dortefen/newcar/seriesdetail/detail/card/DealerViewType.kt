/*
 * Distinguishes the two dealer view forms: card or dialog.
 */
package com.dortefen.newcar.seriesdetail.detail.card

enum class DealerViewType {
    CARD, DIALOG
}
