/*
 * Static helpers that turn objects into JSON text and turn JSON text or trees back into objects,
 * lists, maps or single members. Every method that uses Gson goes through getGson(), which creates
 * one shared instance on first use. Most parse methods catch the parse error and return null;
 * parseList instead returns an empty or partial list, and parseJsonArray over a JsonArray lets
 * errors reach the caller. optMember and optObj read one key of a parsed object and give null when
 * it is absent.
 */
package com.brarevo.http.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils
{
    /**
     * Shared by all methods; null until getGson() first runs.
     */
    static Gson gson;

    /**
     * Creates the Gson on the first call and returns that same instance on every later call.
     */
    public static Gson getGson()
    {
        if (null == gson)
        {
            gson = new Gson();
        }
        return gson;
    }

    /* 禁用new和clone */
    private GsonUtils()
    {
        this.gson = new Gson();
    }

    /**
     * 将对象转成json格式
     *
     * @param ts
     * @return String
     */
    public static String parseObjectToJsonString(Object ts)
    {
        // A null argument gives the text "null", not a null String.
        // 将对象转换成json字符串
        return getGson().toJson(ts);
    }

    /**
     * Parses the text as a JSON array and maps each element to classT in order. Any failure,
     * whether bad syntax, text that is not an array, or an element that does not fit classT,
     * prints the trace and yields null rather than a partial list. For example, a two-object array
     * gives a two-element list, while "{}" gives null because getAsJsonArray throws on an object.
     */
    public static <T> List<T> parseJsonArray(Class<T> classT, String json)
    {
        List<T> list;
        JsonParser parser;
        JsonArray arry;
        try
        {
            parser = new JsonParser();/* 可以重用 */
            arry = parser.parse(json).getAsJsonArray();
            // The capacity of 5 is only a starting size; the list grows as needed.
            list = new ArrayList<T>(5);
            for (JsonElement item : arry)
            {
                list.add(getGson().fromJson(item, classT));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Returns the parsed tree, or null when the text is malformed. Only JsonSyntaxException is
     * caught, so other exceptions from the parser reach the caller.
     */
    public static JsonElement parseJsonElement(String json)
    {
        JsonParser parser;
        JsonElement element;
        try
        {
            parser = new JsonParser();/* 可以重用 */
            element = parser.parse(json);
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
            element = null;
        }
        return element;
    }

    /**
     * Maps an already parsed array element by element, like the String overload, but catches
     * nothing, so an element that cannot become classT throws to the caller.
     */
    public static <T> List<T> parseJsonArray(Class<T> classT, JsonArray arry)
    {
        List<T> list;
        list = new ArrayList<T>(5);
        for (JsonElement item : arry)
        {
            list.add(getGson().fromJson(item, classT));
        }
        return list;
    }

    /**
     * Returns null both for malformed text and for valid JSON that is not an object; for "[1]",
     * isJsonObject is false, so null comes back. The text is parsed twice, once to test the type
     * and once to take the object.
     */
    public static JsonObject parseJsonObject(String json)
    {
        JsonObject jsonObject = null;
        JsonParser parser = new JsonParser();/* 可以重用 */

        try
        {
            if (parser.parse(json).isJsonObject())
            {
                jsonObject = parser.parse(json).getAsJsonObject();
            }
        }
        catch (JsonSyntaxException se)
        {
            se.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Null or empty text returns null before Gson is called. Malformed text prints the trace and
     * also returns null, so callers cannot tell the two cases apart.
     */
    public static <T> T parseJson(String result, Class<T> classT)
    {
        T object = null;
        try
        {
            if (TextUtils.isEmpty(result))
            {
                return object;
            }
            object = getGson().fromJson(result, classT);
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Maps a tree that has already been parsed to classT; a JsonSyntaxException is printed and
     * turned into a null result.
     */
    public static <T> T parseJson(JsonElement result, Class<T> classT)
    {
        T object = null;
        try
        {
            object = getGson().fromJson(result, classT);
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Gives null when the object is null or lacks the key. A key that is present with a JSON null
     * value returns a JsonNull element, not null.
     */
    public static JsonElement optMember(JsonObject jsonObject, String member)
    {
        JsonElement item = null;
        if (jsonObject != null && jsonObject.has(member))
        {
            item = jsonObject.get(member);
        }
        return item;
    }

    /**
     * Unwraps the member into a plain Java value (a String, Number, Boolean, JsonArray or
     * JsonObject) and returns it only when classT can hold that value's class; otherwise it
     * returns null. For {"s":"x"}, String.class gives "x", Integer.class gives null, and
     * Object.class accepts any non-null member. A missing key or a JSON null also gives null.
     */
    public static <T> T optObj(JsonObject jsonObject, String key, Class<T> classT)
    {
        T result = null;

        JsonElement element = null;
        if(jsonObject != null && jsonObject.has(key))
        {
            element = jsonObject.get(key);
        }

        if(null != element)
        {
            Object value = null;
            if (element.isJsonPrimitive())
            {
                // 如果是原始类型，可能是string,number,boolean类型;
                JsonPrimitive jsonPrimitive = element.getAsJsonPrimitive();
                if (jsonPrimitive.isString())
                {/* 如果它是一个字符串String类型.则返回true */
                    value = jsonPrimitive.getAsString();
                }
                else if (jsonPrimitive.isNumber())
                {/* 如果它是一个数字number类型 */
                    value = jsonPrimitive.getAsNumber();
                }
                else if (jsonPrimitive.isBoolean())
                {/* 如果它是一个布尔boolean类型.则返回true */
                    value = jsonPrimitive.getAsBoolean();
                }
                else if (jsonPrimitive.isJsonObject())
                {
                    value = jsonPrimitive.getAsJsonObject();
                }
                else if (jsonPrimitive.isJsonArray())
                {
                    value = jsonPrimitive.getAsJsonArray();
                }
            }
            else if (element.isJsonArray())
            {
                // 数组类型
                value = element.getAsJsonArray();
            }
            else if (element.isJsonObject())
            {
                // 对象类型
                value = element.getAsJsonObject();
            }
            else if (element.isJsonNull())
            {
                // NULL类型
                value = null;
            }

            // The isAssignableFrom test decides the type before the unchecked cast, so a mismatch
            // yields null here instead of a ClassCastException at the caller.
            if(null != value && classT.isAssignableFrom(value.getClass()))
            {
                result = (T)value;
            }

        }
        return result;
    }

    /**
     * Reads a flat JSON object into String keys and values; numbers and booleans come back as
     * their text. A nested object, or text that is not an object, makes Gson throw, and null is
     * returned with nothing printed.
     */
    public static Map<String, String> parseData(String json)
    {
        try
        {
            Map<String, String> data = getGson().fromJson(json, new TypeToken<Map<String, String>>()
            {}.getType());
            return data;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Keys are converted to Integer, so {"1":"a"} maps 1 to "a", while a non-numeric key such as
     * "a" fails and returns null.
     */
    public static Map<Integer, String> parseData1(String json)
    {
        try
        {
            Map<Integer, String> data = getGson().fromJson(json, new TypeToken<Map<Integer, String>>()
            {}.getType());
            return data;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Behaves exactly as parseData.
     */
    public static Map<String, String> parseData2(String json)
    {
        try
        {
            Map<String, String> data = getGson().fromJson(json, new TypeToken<Map<String, String>>()
            {}.getType());
            return data;
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Never returns null. Bad text gives an empty list, and a failure partway through keeps the
     * elements mapped before it: if the third element fails, the first two remain.
     */
    public static <T>  List<T> parseList(String json,Class<T> cls) {
        List<T> mList = new ArrayList<>();
        try {
            JsonArray arry = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : arry) {
                mList.add(getGson().fromJson(jsonElement, cls));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return mList;
    }

}
