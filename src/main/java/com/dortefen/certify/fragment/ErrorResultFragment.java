/*
 * The same page as ResultFragment under its own type. It is built by the shared fill helper, so a
 * failure page carries the same seven arguments.
 */
package com.dortefen.certify.fragment;

/**
 * The result page of a failed certification.
 */
public class ErrorResultFragment extends ResultFragment {

    public static ErrorResultFragment newInstance(String title, String btnText, String subBtnText, int iconRes,
                                                  String callbackClass, String msg, String pageType) {
        return fill(new ErrorResultFragment(), title, btnText, subBtnText, iconRes, callbackClass, msg, pageType);
    }
}
