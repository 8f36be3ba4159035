/*
 * One test message type: getEdits gives the editable fields, and makeMsgJson builds message JSON
 * from them once edited.
 */
package com.dortefen.imsg.test;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一种测试消息：给出可编辑的字段，并用编辑后的字段生成消息 JSON
 */
public interface IMITest {
    ArrayList<IMTestBean> getEdits();

    JSONObject makeMsgJson(ArrayList<IMTestBean> edits) throws JSONException;
}
