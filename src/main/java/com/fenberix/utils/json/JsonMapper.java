/*
 * Declares JSON parsing into one object or a typed list, plus a null test.
 */
package com.fenberix.utils.json;

import java.util.List;

/**
 * json解析接口
 */
public interface JsonMapper {

    public <T> T toBean(String jsonString, Class<T> clz);

    public <T> List<T> toList(String jsonString, Class<T> clz);

    public boolean isNull(Object string);

}
