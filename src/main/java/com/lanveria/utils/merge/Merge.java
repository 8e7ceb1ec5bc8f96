package com.lanveria.utils.merge;

import com.lanveria.Tote;

/**
 * Merges the data of one Tote into another.
 */
public class Merge 
{
    /**
     * This adds every entry of from to into. An entry whose key into already holds is added under 
     * that key made unique, so neither value is lost.
     * @param into the Tote that receives the entries.
     * @param from the Tote whose entries are added.
     * @return the Tote that received the entries.
     */
    public Tote merge(Tote into, Tote from)
    {
        for(String key : from.keys())
        {
            // A key already held gets *# appended, so a second row1 is stored as row11 when that
            // is free. The keys are read again on each pass, so earlier merged entries count too.
            into.add(into.keys().contains(key) ? key + "*#" : key, from.get(key));
        }
        return into;
    }
}
