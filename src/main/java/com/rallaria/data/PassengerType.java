/*
 * A passenger type as a numeric id paired with its name.
 */
package com.rallaria.data;

public class PassengerType {

    public int id;
    public String name;
}
