/*
 * Turns the car-parameter JSON text into a NewCarParamEntity in two passes. fastjson first maps
 * the whole text onto the bean. The same text is then parsed again as a generic JSONObject, and
 * each raw itemData object is flattened into a key-to-string map stored on the bean at the same
 * index. A second step scans those maps, parses each value starting with "[" as a list of
 * verticalBoxInfo, and stores the results in a separate map per bean. An exception that escapes
 * these steps makes parse return null.
 */
package com.dortefen.newcar.detail.newcarparam.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.newcar.detail.newcarparam.bean.NewCarParamEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 作用 车型参数json 解析类
 */
public class NewCarParamJsonParser {
    String content = "";
    /**
     * Returns null for null or empty input, for JSON that maps to no entity or to no result, and
     * on any exception reaching the outer catch. Otherwise it returns the entity, with the extra
     * maps added only when the length check below passes.
     */
    public NewCarParamEntity parse(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }else{
            try {
                NewCarParamEntity newCarParamEntity = JSON.parseObject(jsonStr, NewCarParamEntity.class);
                if (newCarParamEntity == null) return null;
                if (newCarParamEntity.getResult() == null) return null;
                NewCarParamEntity.ResultDTO resultDTO = newCarParamEntity.getResult();//解析好的Result bean类
                List<NewCarParamEntity.ResultDTO.ItemDataDTO> arrayItemDataDTO = resultDTO.getItemData();//解析好的ItemData bean类 List
                // The generic parse gives access to every key of each itemData object, not only
                // those the bean class declares.
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                if(jsonObject.containsKey("result")) {//解析json itemData 车型信息 数组
                    JSONObject object = jsonObject.getJSONObject("result");
                    if(resultDTO!=null){
                        JSONArray itemDataArray = object.getJSONArray("itemData");
                        // Raw objects are matched to beans by index, so the maps are built only
                        // when both lists have the same length; for example 3 raw objects and 3
                        // beans go ahead, while 3 and 2 skip this step and return the entity
                        // without maps. If the typed list is null here, size() throws and parse
                        // returns null.
                        if (itemDataArray != null && itemDataArray.size() > 0 && itemDataArray.size() == arrayItemDataDTO.size()) {
                            doParseItemDataArrayToHashMapStr(arrayItemDataDTO, itemDataArray);
                            // Must run after the flattening call, because it reads the string maps
                            // that call stores.
                            doChangeItemDataMapContentFormat(arrayItemDataDTO);
                        }
                    }
                 }
                return newCarParamEntity;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Reads arrayItemData at each index of itemDataArray, so it needs the typed list to be at
     * least as long; parse only calls it with equal lengths. A null raw element is skipped,
     * leaving that bean's map unset.
     */
    public void doParseItemDataArrayToHashMapStr(List<NewCarParamEntity.ResultDTO.ItemDataDTO> arrayItemData, JSONArray itemDataArray){

            for(int i=0;i< itemDataArray.size();i++){
                JSONObject itemDataObject =  itemDataArray.getJSONObject(i);
                if(itemDataObject!=null){
                    NewCarParamEntity.ResultDTO.ItemDataDTO itemDataDTO = arrayItemData.get(i);
                    HashMap<String, String> map = new HashMap<>();
                    for (String key : itemDataObject.keySet()) {
                        String value;
                        try {
                            // getString turns any value into text, so a nested array comes back as
                            // its JSON text, which the next step can parse again.
                            value = itemDataObject.getString(key);
                            map.put(key, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Each bean gets a newly built map, so calling this again replaces the old
                    // entries instead of merging with them.
                    itemDataDTO.setCurrentCarInfolMapValueStr(map);
                }

        }
    }


    /**
     * Beans with a null or empty string map get no vertical map. For the rest, only values
     * starting with "[" are parsed as verticalBoxInfo lists. For example, "[{...}]" becomes a list,
     * while "abc" and "[新] abc" are left out.
     */
    public void doChangeItemDataMapContentFormat(List<NewCarParamEntity.ResultDTO.ItemDataDTO> arrayItemData) {
        if (arrayItemData != null && arrayItemData.size() > 0) {
            for (int i = 0; i < arrayItemData.size(); i++) {
                NewCarParamEntity.ResultDTO.ItemDataDTO itemDataObject = arrayItemData.get(i);
                if (itemDataObject != null) {
                    if (itemDataObject.getCurrentCarInfolMapValueStr() != null && itemDataObject.getCurrentCarInfolMapValueStr().size() > 0) {
                        HashMap<String, String> currentCarInfolMapValueStr = itemDataObject.getCurrentCarInfolMapValueStr();
                        HashMap<String, List<NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo>> currentCarVerticaInfolMap = new HashMap<>();
                        for (String key : currentCarInfolMapValueStr.keySet()) {
                            // Entries with a null value, such as a JSON null, are skipped.
                            if (key != null && currentCarInfolMapValueStr.get(key) != null) {
                                // Only the check uses the trimmed text; the original string is
                                // what gets passed to parseArray.
                                if (currentCarInfolMapValueStr.get(key).trim().startsWith("[")) {
                                    try {
                                        // A failed parse drops only this key; the bean's other
                                        // keys are still added.
                                        List<NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo> verticalBoxInfoList = JSONArray.parseArray(currentCarInfolMapValueStr.get(key), NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo.class);
                                        currentCarVerticaInfolMap.put(key, verticalBoxInfoList);
                                    } catch (Exception e) {
                                        // Text that only starts with "[" is left out like other text.
                                    }
                                }
                            }
                        }
                        // Replaces the bean's vertical map as a whole; it may be empty if no value
                        // started with "[".
                        itemDataObject.setCurrentCarVerticaInfolMap(currentCarVerticaInfolMap);
                    }
                }
            }
        }
    }
}
