/*
 * Declares a plain class with no members and no superclass.
 */
package com.selbelio.in.activities;

public class LoginActivity {

}
