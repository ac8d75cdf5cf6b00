/*
 * Plain holder for a photo's id, user id, file path and type.
 */
package com.jalvarex.pinpalsdating.Models;

public class Photo {

    public int id;
    public String user_id;
    public String file_path;
    public String type;
}
