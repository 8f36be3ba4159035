/*
 * Holds the parsed response listing the top tabs of the parameter page, each with a type and a
 * title.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

import java.util.List;

/**
 * 作用 参数配置页顶部tab接口返回实体类（fastjson 解析）
 */
public class NewCarSummTopTabEntity {
    public int status;
    public String msg;
    public ResultDTO result;

    public static class ResultDTO {
        public List<TabDTO> tab;

        public static class TabDTO {
            /**
             * 0 综述页, 1 参数页
             */
            public int type;
            public String title;
        }
    }
}
