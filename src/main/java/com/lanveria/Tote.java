package com.lanveria;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ordered container of keys and values that is passed around to hold data such as rows, end
 * points and options.
 */
public class Tote 
{
    /** the marker in a key that is replaced by a number that makes the key unique. */
    private static final String UNIQUE = "*#";
    
    /** the keys and values in the order they were added. */
    private final Map<String, Object> data = new LinkedHashMap<String, Object>();
    
    /**
     * This adds the value under the key, replacing the value already under that key. A *# in the 
     * key is replaced by the lowest number, from 1, that makes the key unique.
     * @param key the key to add the value under.
     * @param value the value to add.
     * @return itself
     */
    public Tote add(String key, Object value)
    {
        // The number starts at 1, so the first key made from a marker always ends in 1, never 0.
        int number = 1;
        String unique = key.replace(UNIQUE, "" + number);
        // The loop runs only when the key holds the marker. Otherwise unique is the key itself,
        // and the put below replaces any value already under it. With row1 and row2 held, row*#
        // tries row1 and row2, then stores under row3.
        while(key.contains(UNIQUE) && data.containsKey(unique))
        {
            unique = key.replace(UNIQUE, "" + (++number));
        }
        data.put(unique, value);
        return this;
    }
    
    /**
     * This gets the value under the key.
     * @param key the key of the value.
     * @return the value, or null when there is none.
     */
    public Object get(String key)
    {
        return data.get(key);
    }
    
    /**
     * This gets the value under the key, or the given default when there is none.
     * @param key the key of the value.
     * @param defaultValue what to return when the key has no value.
     * @return the value or the default.
     */
    public Object get(String key, Object defaultValue)
    {
        Object value = data.get(key);
        // A key held with a null value also gives the default, the same as a key never added.
        return value == null ? defaultValue : value;
    }
    
    /**
     * This gives the keys in the order they were added.
     * @return the list of keys.
     */
    public List<String> keys()
    {
        // This is a copy, so a caller may add to the Tote while walking these keys, as Merge does.
        return new ArrayList<String>(data.keySet());
    }
    
    /**
     * This gives the number of keys held.
     * @return the number of keys.
     */
    public int size()
    {
        return data.size();
    }
    
    @Override
    public String toString()
    {
        return data.toString();
    }
}
