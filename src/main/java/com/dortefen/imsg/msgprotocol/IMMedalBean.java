/*
 * Holds the two medal image addresses, myMedal and parMedal.
 */
package com.dortefen.imsg.msgprotocol;

/**
 * 双方的勋章图片地址
 */
public class IMMedalBean {
    public String myMedal;
    public String parMedal;
}
