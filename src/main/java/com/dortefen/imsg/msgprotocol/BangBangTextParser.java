/*
 * Walks an XML string with a pull parser and joins, in document order, the c attribute of each
 * text element and the href attribute of each url element into one string. It sets isSupport when
 * at least one value was appended. Results are written to the caller's info only after the whole
 * document parses. Any exception is logged and leaves info unchanged.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;
import android.util.Xml;

import com.dortefen.commons.log.LOGGER;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 帮帮文本消息xml解析器
 */
public class BangBangTextParser {
    private final static String TAG = "BangBangTextParser";

    /**
     * A null info returns at once. A null xmlContent makes the StringReader constructor throw,
     * which the catch below swallows.
     */
    public static void parser(String xmlContent, BangBangTextInfo info) {
        if (info == null) {
            return;
        }
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(xmlContent));
            //获得事件类型
            int eventType = pullParser.getEventType();
            StringBuilder builder = new StringBuilder();
            boolean isSupport = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        //当碰到开始标签时,如果是text或url就支持
                        String name = pullParser.getName();
                        int count = pullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = pullParser.getAttributeName(i);
                            String attrValue = pullParser.getAttributeValue(i);
                            if (TextUtils.equals("text", name)) {
                                if ("c".equals(attrName)) {
                                    if (TextUtils.equals("\n", attrValue)) {
                                        break;
                                    }
                                    builder.append(attrValue);
                                    isSupport = true;
                                    break;
                                }
                            } else if (TextUtils.equals("url", name)) {
                                attrName = pullParser.getAttributeName(i);
                                attrValue = pullParser.getAttributeValue(i);
                                if ("href".equals(attrName)) {
                                    builder.append(attrValue);
                                    isSupport = true;
                                    break;
                                }
                            }
                        }
                        // Every other event, including element body text, is ignored, so content
                        // between tags never reaches the result.
                        break;
                    }

                    default:
                        break;
                }
                eventType = pullParser.next();
            }

            // Reached only after END_DOCUMENT, so a parse error partway through leaves the earlier
            // info values in place.
            info.text = builder.toString();
            info.isSupport = isSupport;

        } catch (Exception e) {
            LOGGER.e(TAG, "im_wuba", e);
        }

    }

}
