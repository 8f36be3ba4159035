package com.dortefen.platformservice;

import android.content.Context;

import com.dortefen.platformservice.bean.BrowseRecordBean;

import java.util.List;

/**
 * Browse history. Lists page with offset and limit, and projection limits the queried fields.
 * metaType narrows a count or list to one business type. removeBrowseRecord deletes by infoId and
 * reports success.
 */
public interface IBrowseRecordInfoService extends IService{

    /**
     * 查询浏览记录中条数
     * @param context
     * @param metaType 业务类型
     * @param projection 可设置查询的字段
     * @return int
     */
    int getBrowseRecordCount(Context context, int metaType, String[] projection);

    /**
     * 查询所有业务类型的记录
     * @param context
     * @param offset 偏移量
     * @param limit 显示条数
     * @param projection 可设置查询的字段
     * @return BrowseRecordBean对象List
     */
    List<BrowseRecordBean> getBrowseList(Context context, int offset, int limit, String[] projection);

    /**
     * 查询某一个业务类型的记录
     * @param context
     * @param metaType 业务类型
     * @param offset 偏移量
     * @param limit 显示条数
     * @param projection 可设置查询的字段
     * @return BrowseRecordBean对象List
     */
    List<BrowseRecordBean> getBrowseList(Context context, int metaType, int offset, int limit, String[] projection);

    /**
     * 保存浏览记录
     * @param context
     * @param bean 相关内容参照BrowseRecordBean对象
     */
    void saveBrowseRecordInfo(Context context, BrowseRecordBean bean);

    /**
     * 删除浏览记录
     * @param context
     * @param infoIds infoId列表
     * @return 是否删除成功
     */
    boolean removeBrowseRecord(Context context, String[] infoIds);
}
