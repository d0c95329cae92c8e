/*
 * Serialises a list of StrokeData to a JSON string with Gson and parses such a string back into a
 * list. Each call builds a fresh Gson instance.
 */
package com.sm.myfont.datalayers.roomDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import drawing.StrokeData;

public class Converters {

    // Convert ArrayList<StrokeData> to a JSON String
    public static String fromArrayList(ArrayList<StrokeData> list) {
        return new Gson().toJson(list);
    }

    // Convert JSON String to ArrayList<StrokeData>
    public static ArrayList<StrokeData> fromString(String json) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds StrokeData
        // objects rather than generic maps.
        Type type = new TypeToken<ArrayList<StrokeData>>(){}.getType();
        return new Gson().fromJson(json, type);
    }
}
