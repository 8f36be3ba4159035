/*
 * Either button of a success page finishes the host activity; nothing happens once the page is
 * detached.
 */
package com.dortefen.certify.logic;

import com.dortefen.certify.fragment.ResultFragment;

/**
 * "完成认证": closes the certification.
 */
public class SuccessCallback implements ResultFragment.ResultCallback {
    @Override
    public void onClick(ResultFragment fragment, boolean subButton) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
