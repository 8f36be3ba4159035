/*
 * A compound LinearLayout that inflates a row showing a car model description beside a
 * right-pointing triangle and its label. It reports clicks together with the model it currently
 * holds. setCarModel stores the model and shows its des, and getCarModel returns that same stored
 * model.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.commonlib.R

class SeriesPhotoCarModelView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  LinearLayout(context, attrs, defStyleAttr) {

  private val tvModelDes: TextView
  private val triangleView: SeriesPhotoTriangleView
  private val triangleTv: TextView

  private var model: Model? = null

  init {
    val v = LayoutInflater.from(context)
      .inflate(R.layout.newcar_series_photo_car_model_view, this, true)
    tvModelDes = v.findViewById(R.id.tv_model_des)
    triangleTv = v.findViewById(R.id.triangleTv)
    // The lambda reads onClickItem and model when the click happens, so a callback or model set
    // later still takes effect. Before setCarModel the model passed is null.
    v.setOnClickListener {
      onClickItem?.invoke(it, model)
    }
    triangleView = v.findViewById(R.id.triangleView)
    triangleView.setTriangleColor(Color.parseColor("#FF333333"))
    triangleView.direction = SeriesPhotoTriangleView.Direction.RIGHT
  }

  fun setTriangleText(text: String?) {
    triangleTv.text = text
  }

  /**
   * GONE rather than INVISIBLE lets the hidden triangle give up its space; called with no argument
   * it shows the triangle.
   */
  fun setTriangleViewVisible(visible: Boolean = true) {
    triangleView.visibility = if (visible) View.VISIBLE else View.GONE
  }

  private var onClickItem: ((View, Model?) -> Unit)? = null
  fun setClickItem(click: ((View, Model?) -> Unit)?) {
    onClickItem = click
  }

  fun setCarModel(model: Model) {
    this.model = model
    tvModelDes.text = model.des
  }

  fun getCarModel(): Model? {
    return model
  }

  data class Model(val type: String, val des: String?)
}
