/*
 * Implements the JSON mapper with fastjson's static parser, and returns null for a null input
 * instead of parsing it.
 */
package com.fenberix.utils.json.impl;

import com.alibaba.fastjson.JSON;
import com.fenberix.utils.json.JsonMapper;

import java.util.List;

/**
 * fastjson解析json包装
 */
public class FastjsonMapperImpl implements JsonMapper {

    @Override
    public <T> T toBean(String jsonString, Class<T> clz) {
        return jsonString == null ? null : JSON.parseObject(jsonString, clz);
    }

    @Override
    public <T> List<T> toList(String jsonString, Class<T> clz) {
        return jsonString == null ? null : JSON.parseArray(jsonString, clz);
    }

    @Override
    public boolean isNull(Object string) {
        // Only a null reference counts here; an empty string is not null.
        return string == null;
    }

}
