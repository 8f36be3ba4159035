/*
 * One entry of the test list: its title, the page tag for IMTestHelper.getFragment, and the
 * message type.
 */
package com.dortefen.imsg.test;

/**
 * 测试列表中的一项：显示名、打开的页面 tag 与消息类型
 */
public class IMTestTypeBean {
    public String title;
    public String tag;
    public String type;

    public IMTestTypeBean(String title, String tag, String type) {
        this.title = title;
        this.tag = tag;
        this.type = type;
    }

    /**
     * Any list that renders items by toString shows the title.
     */
    @Override
    public String toString() {
        return title;
    }
}
