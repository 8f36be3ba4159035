/*
 * Declares one boolean query, isGuestMode, for implementers to answer.
 */
package com.dortefen.zenvelor.widget;

public interface IPrivacyAccessApi {

    boolean isGuestMode();

}
