/*
 * Plain holder for a country's id, short name, name and phone code.
 */
package com.jalvarex.pinpalsdating.Models;

public class Country {

    public int id;
    public String sortname;
    public String name;
    public String phonecode;
}
