/*
 * Inflates a subclass layout, resolves a from_code from the fragment arguments, and connects a
 * view model's state flow to collectState. In onActivityCreated the order is fixed: the arguments
 * are read, the subclass builds its UI on the view, the view model is created and collection
 * starts, and then initData runs. States are collected in the view lifecycle scope, so collection
 * stops with the view. initData runs in the fragment's own lifecycle scope.
 */
package com.dortefen.newcar.base.vm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

abstract class NewCarBaseVMFragment : Fragment() {

    /**
     * Stays null until init assigns the result of initViewModel, so subclasses that read it inside
     * initUILayers still see null.
     */
    var viewModel: BaseViewModel? = null

    var mParams: String? = ""
    var from_code: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        handleProtocolOrIntent()
        initUILayers(view)
        init()
    }

    private fun init() {
        viewModel = initViewModel()
        // A StateFlow gives its current value to a new collector, so collectState first receives
        // the latest state, which is Idle at the start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel?.stateMutable?.collect {
                collectState(it)
            }
        }
        // Launched after the state collector is set up, so states sent from initData have a
        // collector to reach.
        lifecycleScope.launch {
            initData()
        }
    }

    /**
     * The value is taken, in this order, from the protocol JSON's top level, then from its param
     * object, then from a plain from_code argument, and last from NewCarConfigStrategy.mFromCode;
     * a non-empty value found in the arguments is also written to mFromCode.
     */
    fun handleProtocolOrIntent() {
        mParams = arguments?.getString("protocol")
        if (mParams != null) {

            // Throws JSONException if the protocol argument is not valid JSON object text.
            val protocol = JSONObject(mParams!!)

            // optString returns an empty string for a missing key, which is why the checks below
            // test for empty as well as null.
            from_code = protocol.optString("from_code")
            if (from_code.isNullOrEmpty()) {
                val paramObj: JSONObject? = protocol.optJSONObject("param")
                // A missing param object leaves from_code null, which the next check treats the
                // same as empty.
                from_code = paramObj?.optString("from_code")
            }
        }
        if (from_code.isNullOrEmpty()) {
            from_code = arguments?.getString("from_code", "")
        }
        if (from_code.isNullOrEmpty().not()) {
            NewCarConfigStrategy.mFromCode = from_code
        }
        if (from_code.isNullOrEmpty()) {
            from_code = NewCarConfigStrategy.mFromCode
        }

        LOGGER.w("@@@", "from_code: $from_code, params: $mParams")
    }

    abstract fun getLayoutId(): Int

    /**
     * 初始化viewModel
     */
    abstract fun initViewModel(): BaseViewModel

    /**
     * 初始化数据，调用分发Intent
     */
    abstract fun initData()

    /**
     * 收集数据，更新UI
     */
    abstract fun collectState(state: BaseState)

    /**
     * 初始化UI 如adapter等
     */
    abstract fun initUILayers(rootView: View?)

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
