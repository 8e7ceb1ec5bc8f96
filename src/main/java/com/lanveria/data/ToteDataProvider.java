package com.lanveria.data;

import com.lanveria.Tote;

/**
 * The base of the data sources: options tell the provider where and how to load its data, which 
 * it gives back as a Tote.
 */
public abstract class ToteDataProvider 
{
    /** the options that tell the provider where and how to load the data. */
    protected Tote options = new Tote();
    
    /**
     * This sets an option used when loading the data.
     * @param name the name of the option.
     * @param value the value of the option.
     * @return itself
     */
    public ToteDataProvider addOption(String name, Object value)
    {
        // This goes through Tote.add, so a name holding *# gets a number, and a repeated plain
        // name replaces the earlier value.
        options.add(name, value);
        return this;
    }
    
    /**
     * This gives the options set on the provider.
     * @return the options.
     */
    public Tote getOptions()
    {
        // This is the live options Tote, so adding to it changes what loadData reads.
        return options;
    }
    
    /**
     * This loads the data using the options given.
     * @return the loaded data.
     */
    public abstract Tote loadData();
}
