/*
 * Declares a class that adds nothing to AddContact, inheriting all its behaviour.
 */
package com.bravatix.activities;

public class EditContactDel extends AddContact {

	
}
